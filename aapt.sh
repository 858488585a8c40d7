#!/usr/bin/env bash
# Called by maven-antrun in generate-sources, after dependency:copy-dependencies put the AAR files in
# target/aars (main) and target/test-aars (test-only).
# 0) unzips each AAR to target/aars/<name>/ and its classes.jar into target/classes (test-only: target/test-classes),
#    which Maven always puts on the class paths,
# 1) aapt1 links src/main/res + every AAR's res into target/resources.ap_ (what Robolectric loads),
# 2) writes R.java for every AAR package and the app's, and compiles them into target/classes,
# 3) writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
B=$(cd "${1:-.}" && pwd); T=$(mkdir -p "${2:-$B/target}" && cd "${2:-$B/target}" && pwd)
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for c in aapt unzip; do command -v $c >/dev/null || { echo "missing $c: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }; done
[ -f "$FW" ] || { echo "missing $FW: apt-get install -y android-framework-res" >&2; exit 1; }
MANIFEST=$B/src/main/AndroidManifest.xml
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP_PKG=$(pkg_of "$MANIFEST")
R_PKG=com.pelveren.lercenker
GEN=$T/generated-sources/r
mkdir -p "$T/classes" "$T/test-classes"
explode() {  # $1 = dir holding *.aar, $2 = class output dir
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ ! -e "$j" ]; then continue; fi
      case "$f" in
        # SmartRefreshLayout's classes still name the pre-AndroidX support library: rename those references
        */refresh-layout-kernel-*) java --add-exports java.base/jdk.internal.org.objectweb.asm=ALL-UNNAMED \
            --add-exports java.base/jdk.internal.org.objectweb.asm.commons=ALL-UNNAMED "$B/Jetify.java" "$j" "$2" ;;
        *) unzip -q -o "$j" -d "$2" -x 'META-INF/*' 2>/dev/null ;;
      esac
    done
    # aapt1 (10.0.0) does not know two things newer AAPT2-era values files use:
    #   <id name="x"/>  (lifecycle, savedstate)      -> <item type="id" name="x"/>
    #   <attr format=".." name="android:x"/> inside declare-styleable (constraintlayout) -> "already defined"
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i \
        -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
        -e 's|<attr format="[^"]*" name="android:\([^"]*\)"|<attr name="android:\1"|g' \
        -e 's|<attr name="android:\([^"]*\)" format="[^"]*"|<attr name="android:\1"|g' \
        -e '/<attr name="android:lStar"\/>/d' {} +
      #   forward references "@id/x" to an "@+id/x" further down (material layouts) -> "@+id/x"
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's|"@id/|"@+id/|g' {} +
    fi
  done
}
explode "$T/aars" "$T/classes"
explode "$T/test-aars" "$T/test-classes"
S=(-S "$B/src/main/res")            # first -S wins on conflicts: app first, then the libraries
PKGS=()
for d in "$T"/aars/*/; do
  if [ -d "$d/res" ]; then S+=(-S "$d/res"); fi
  p=$(pkg_of "$d/AndroidManifest.xml"); if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then PKGS+=("$p"); fi
done
# the net bridge library's R (NetBridgeService) comes from the app's own res
PKGS+=(com.pelveren.netbridge)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
A=(); [ -d "$B/src/main/assets" ] && A=(-A "$B/src/main/assets")
rm -rf "$GEN"; mkdir -p "$GEN"
# the manifest's package is the applicationId; the app's R lives in its namespace com.pelveren.lercenker
aapt package -f -m --auto-add-overlay -M "$MANIFEST" "${S[@]}" "${A[@]}" -I "$FW" \
     -J "$GEN" --custom-package "$R_PKG" --extra-packages "$EXTRA" -F "$T/resources.ap_"
# core 1.9.0 reads R.styleable.ColorStateListItem_android_lStar; aapt1 can't know android:lStar (API 31): alias it to lStar
if [ -f "$GEN/androidx/core/R.java" ]; then
  sed -i 's|^\( *\)public static final int ColorStateListItem_lStar = \([0-9]*\);|&\n\1public static final int ColorStateListItem_android_lStar = \2;|' "$GEN/androidx/core/R.java"
fi
# aapt's R classes go straight into target/classes: the committed R.java files that hold ids stay out of the
# build (the pom's excludes, which would also hide a generated source of the same path)
find "$GEN" -name R.java > "$T/r-sources.txt"
javac -nowarn -encoding UTF-8 --release 17 -d "$T/classes" @"$T/r-sources.txt"
# the app's classes hold R's ids as constants: when the ids move, have the compiler build them all again
SUM=$(cat $(sort "$T/r-sources.txt") | md5sum | cut -d' ' -f1)
if [ "$SUM" != "$(cat "$T/r.md5" 2>/dev/null)" ]; then rm -rf "$T/maven-status/maven-compiler-plugin/compile"; echo "$SUM" > "$T/r.md5"; fi
P=$T/test-classes/com/android/tools; mkdir -p "$P"
cat > "$P/test_config.properties" <<EOP
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$R_PKG
EOP
if [ -d "$B/src/main/assets" ]; then echo "android_merged_assets=$B/src/main/assets" >> "$P/test_config.properties"; fi
echo "aapt: $(( ${#S[@]} / 2 )) res dirs, R for: $EXTRA"
