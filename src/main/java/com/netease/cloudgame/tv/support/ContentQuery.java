/*
 * Declares a single-method contract that turns a content Uri into a Cursor.
 */
package com.netease.cloudgame.tv.support;

import android.database.Cursor;
import android.net.Uri;

interface ContentQuery {
  Cursor query(Uri uri);
}
