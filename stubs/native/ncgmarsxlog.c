/* Stand-in for the xlog native library (libncgmarsxlog.so): the log writing itself is done by the Java stand-in
 * com.tencent.ncgmars.xlog.Xlog, so this library only has to load. */
int ncgmarsxlog_loaded = 1;
