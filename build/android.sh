#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (called by maven-antrun-plugin in
# generate-sources, see pom.xml; every input comes as an environment variable):
#   1. unpack each AAR of $AAR_FILES (copied there by dependency:copy-dependencies) into $AAR_DIRS/<name>/,
#      jetifying first the ones built against android.support ($JETIFY_AARS)
#   2. extract each AAR's classes.jar (and libs/*.jar) into $CLASSES_OUT (target/classes), which is
#      on kotlinc's, javac's and surefire's class path
#   3. run Debian's aapt (v1) over the app's res plus every AAR's res:
#        $AAPT_R_OUT/<package>/R.java  for the app package, $AAPT_EXTRA_PACKAGES and each AAR's package
#        $AAPT_OUT/resources.ap_       binary resources (Robolectric: android_resource_apk)
#        $AAPT_OUT/AndroidManifest.xml the app manifest with <uses-sdk> (android_merged_manifest)
#        $AAPT_OUT/assets              app + AAR assets
set -euo pipefail

: "${AAPT_PACKAGE:?}" "${AAPT_MANIFEST:?}" "${AAPT_RES:?}" "${AAR_FILES:?}" "${AAR_DIRS:?}"
: "${CLASSES_OUT:?}" "${AAPT_OUT:?}" "${AAPT_R_OUT:?}"
AAPT_FRAMEWORK_RES=${AAPT_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT_MIN_SDK=${AAPT_MIN_SDK:-21}
AAPT_TARGET_SDK=${AAPT_TARGET_SDK:-29}
AAPT=${AAPT:-aapt}
JAR=${JAR:-jar}
JAVA=${JAVA:-java}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$AAPT_FRAMEWORK_RES" ] || { echo "$AAPT_FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

# extract zip $1 into directory $2 (jar comes with the JDK that runs Maven; unzip may be absent)
extract() { mkdir -p "$2" && (cd "$2" && "$JAR" xf "$1"); }

# 1 + 2: AARs
mkdir -p "$AAR_DIRS" "$CLASSES_OUT"
shopt -s nullglob
for aar in "$AAR_FILES"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$AAR_DIRS/$name"
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"
    src=$aar
    if [[ " ${JETIFY_AARS:-} " == *" ${name%-*} "* ]]; then
      src="$AAR_DIRS/$name.jetified.aar"
      "$JAVA" -cp "$JETIFIER_CP" "$(dirname "$0")/Jetify.java" "$aar" "$src"
    fi
    extract "$src" "$dir"
    # aapt2-only shorthand <id name="x"/> (newer AARs) -> what aapt v1 understands
    find "$dir/res" -path '*/values*/*.xml' -type f -exec \
      sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    # aapt v1 rejects a format on a framework attribute inside a styleable (constraintlayout)
    find "$dir/res" -path '*/values*/*.xml' -type f -exec \
      sed -i -E 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g; s#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' {} + 2>/dev/null || true
    touch "$dir/.unpacked"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    extract "$jar" "$CLASSES_OUT"
  done
done
rm -f "$CLASSES_OUT/META-INF/MANIFEST.MF"   # keep META-INF/*.kotlin_module: Kotlin needs them

# 3: aapt
res_args=(-S "$AAPT_RES")          # the first -S wins over later ones (aapt v1 overlays)
packages=()
[ -n "${AAPT_EXTRA_PACKAGES:-}" ] && IFS=':,' read -r -a packages <<< "$AAPT_EXTRA_PACKAGES"
assets=()
[ -d "${AAPT_ASSETS:-/nonexistent}" ] && assets+=("$AAPT_ASSETS")

for dir in $(find "$AAR_DIRS" -mindepth 1 -maxdepth 1 -type d | LC_ALL=C sort); do
  manifest="$dir/AndroidManifest.xml"
  [ -f "$manifest" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    # the AAR's classes use <its package>.R: give that package a copy of R
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
  [ -d "$dir/assets" ] && assets+=("$dir/assets")
done

extra=$(printf '%s\n' "${packages[@]}" | grep -v -x -F "$AAPT_PACKAGE" | LC_ALL=C sort -u | paste -sd: -)

rm -rf "$AAPT_R_OUT" "$AAPT_OUT"
mkdir -p "$AAPT_R_OUT" "$AAPT_OUT/assets"
for a in "${assets[@]}"; do cp -R "$a/." "$AAPT_OUT/assets/"; done

# Manifest for Robolectric: the app's own, plus <uses-sdk> if it has none (AGP would inject it)
if grep -q '<uses-sdk' "$AAPT_MANIFEST"; then
  cp "$AAPT_MANIFEST" "$AAPT_OUT/AndroidManifest.xml"
else
  sed '0,/<application/s//<uses-sdk android:minSdkVersion="'"$AAPT_MIN_SDK"'" android:targetSdkVersion="'"$AAPT_TARGET_SDK"'" \/>\n\n    <application/' \
    "$AAPT_MANIFEST" > "$AAPT_OUT/AndroidManifest.xml"
fi

"$AAPT" package -f -m \
  --auto-add-overlay \
  --no-version-vectors \
  --min-sdk-version "$AAPT_MIN_SDK" --target-sdk-version "$AAPT_TARGET_SDK" \
  -M "$AAPT_OUT/AndroidManifest.xml" \
  "${res_args[@]}" \
  -A "$AAPT_OUT/assets" \
  -I "$AAPT_FRAMEWORK_RES" \
  ${extra:+--extra-packages "$extra"} \
  -J "$AAPT_R_OUT" \
  -F "$AAPT_OUT/resources.ap_"
