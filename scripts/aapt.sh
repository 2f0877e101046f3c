#!/usr/bin/env bash
# Unpack the AARs and compile Android resources with Debian's aapt (v1).
# Run by exec-maven-plugin in the generate-sources phase (see pom.xml).
#
#   usage: aapt.sh BUILDDIR MANIFEST RES_DIR ASSETS_DIR [AAPT] [FRAMEWORK_RES_APK]
#
# Inputs : MANIFEST, RES_DIR, ASSETS_DIR (ASSETS_DIR may be missing)
#          BUILDDIR/aar-files/{main,test}/*.aar   (copied there by maven-dependency-plugin)
# Outputs: BUILDDIR/aars/NAME/, BUILDDIR/test-aars/NAME/   (unpacked AARs; antrun then unzips
#                                                            each classes.jar onto the class path)
#          BUILDDIR/generated-sources/aapt/**/R.java        (app R + one R per library package)
#          BUILDDIR/aapt/resources.ap_                      (binary resources + manifest + assets)
#          BUILDDIR/aapt/AndroidManifest.xml, BUILDDIR/aapt/assets/
set -euo pipefail

OUT=$1
MANIFEST=$2
RES=$3
ASSETS=$4
AAPT=${5:-aapt}
FRAMEWORK=${6:-/usr/share/android-framework-res/framework-res.apk}

GEN=$OUT/generated-sources/aapt
PKG=$OUT/aapt

rm -rf "$GEN" "$PKG" "$OUT/aars" "$OUT/test-aars"
mkdir -p "$GEN" "$PKG/assets" "$OUT/aars" "$OUT/test-aars"

shopt -s nullglob
unpack() { # unpack DIR_OF_AARS DEST_PARENT  -> DEST_PARENT/<file name without .aar>/
  local f name
  for f in "$1"/*.aar; do
    name=$(basename "$f" .aar)
    mkdir -p "$2/$name"
    unzip -q -o "$f" -d "$2/$name"
  done
}
unpack "$OUT/aar-files/main" "$OUT/aars"
unpack "$OUT/aar-files/test" "$OUT/test-aars"

cp "$MANIFEST" "$PKG/AndroidManifest.xml"
if [ -d "$ASSETS" ]; then cp -R "$ASSETS/." "$PKG/assets/"; fi

# App resources first: with several -S the first match wins, so libraries act as
# overlays, and --auto-add-overlay adds the resources only they define.
res_args=(-S "$RES")
extra=()
for aar in "$OUT"/aars/*/; do
  aar=${aar%/}
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
  fi
  if [ -d "$aar/assets" ]; then
    cp -R "$aar/assets/." "$PKG/assets/"
  fi
  # A library needs its own R class when its R.txt is not empty (this includes AARs with
  # no res/ of their own, e.g. support-fragment, whose code still reads its R).
  if [ -s "$aar/R.txt" ]; then
    pkg=$(tr '\n' ' ' < "$aar/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    # support-vector-drawable and animated-vector-drawable share one package: list it once
    if [ -n "$pkg" ] && [[ " ${extra[*]-} " != *" $pkg "* ]]; then extra+=("$pkg"); fi
  fi
done

extra_args=()
if [ ${#extra[@]} -gt 0 ]; then
  extra_args=(--extra-packages "$(IFS=:; echo "${extra[*]}")")
fi

set -x
"$AAPT" package -f -m \
  --auto-add-overlay \
  -M "$PKG/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" \
  -A "$PKG/assets" \
  -J "$GEN" \
  "${extra_args[@]}" \
  -F "$PKG/resources.ap_"
