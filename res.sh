#!/bin/sh
# Stages the sources that build (src/main/java less those named in build/left-out.txt) into target/src,
# unpacks the AAR dependencies (classes into target/classes), then links all resources with Debian's aapt.
set -e
cd "$(dirname "$0")"
rm -rf target/src target/aarx target/generated-sources/r && mkdir -p target/src target/aarx target/classes target/generated-sources/r
find src/main/java -type f \( -name '*.java' -o -name '*.kt' \) | grep -vxF -f build/left-out.txt \
  | sed 's#^src/main/java/##' | (cd src/main/java && xargs cp --parents -t ../../../target/src)
cp -r stubs/java/. target/src/
JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")"); mkdir -p target/native
for c in stubs/native/*.c; do cc -shared -fPIC -I"$JH/include" -I"$JH/include/linux" -o "target/native/lib$(basename "$c" .c).so" "$c"; done
S=""; P=""; A=""; [ -d src/main/assets ] && A=" -A src/main/assets"
for f in target/aar/*.aar; do
  n=$(basename "$f" .aar); d=target/aarx/$n; mkdir -p "$d"; (cd "$d" && unzip -qo "../../aar/$n.aar")
  [ -f "$d/classes.jar" ] && (cd target/classes && unzip -qo "../aarx/$n/classes.jar" )
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S$A \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_ --extra-packages "${P#:}"
mkdir -p target/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.netease.android.cloudgame.tv\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" > target/test-classes/com/android/tools/test_config.properties
