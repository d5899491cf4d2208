#!/usr/bin/env bash
# Android resources for a Maven build, with Debian's aapt (v1) and framework-res (API 29).
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied
# every AAR to target/aar/{main,test}/<artifactId>-<version>.aar. It
#   1. unzips each AAR next to it and puts each AAR's classes.jar (and libs/*.jar) into target/classes (main) or
#      target/test-classes (test scope: androidx.test monitor etc.), so javac, kotlinc and
#      surefire see them;
#   2. copies the AARs' res/ into target/aar-res/, rewriting the aapt2-only syntax that aapt v1
#      rejects;
#   3. runs aapt once: R.java for the app package, for EXTRA_R_PACKAGES and for every AAR
#      package that has res/ (non-namespaced, one shared id space), and target/resources.ap_
#      (resources.arsc + compiled XML + manifest + assets) for Robolectric's binary mode;
#   4. writes target/test-classes/com/android/tools/test_config.properties, which tells
#      Robolectric where the manifest and the resource APK are.
set -euo pipefail
: "${BASEDIR:?}" "${TARGET:?}" "${APP_PACKAGE:?}"
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
EXTRA_R_PACKAGES=${EXTRA_R_PACKAGES:-}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
RES=$BASEDIR/src/main/res
ASSETS=$BASEDIR/src/main/assets
AAR=$TARGET/aar
LIBRES=$TARGET/aar-res
GEN=$TARGET/generated-sources/aapt
APK=$TARGET/resources.ap_

command -v aapt >/dev/null || { echo "android-res.sh: aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

TEST_CONFIG=$TARGET/test-classes/com/android/tools/test_config.properties
STAMP=$TARGET/android-res.stamp

# Up to date? (keeps R.java untouched, so javac/kotlinc need not recompile everything)
inputs=("$BASEDIR/pom.xml" "$BASEDIR/tools/android-res.sh" "$BASEDIR/tools/pin-ids.py" "$MANIFEST" "$RES" "$AAR")
[ -d "$ASSETS" ] && inputs+=("$ASSETS")
if [ -f "$STAMP" ] && [ -f "$APK" ] && [ -f "$TEST_CONFIG" ] && [ -d "$TARGET/classes/androidx" ] &&
   [ -z "$(find "${inputs[@]}" -newer "$STAMP" -print -quit)" ]; then
  exit 0
fi

mkdir -p "$TARGET/classes" "${TEST_CONFIG%/*}"
rm -rf "$LIBRES" "$GEN" "$STAMP"; mkdir -p "$LIBRES" "$GEN"

unpack_classes() { # <aar dir> <dest>
  local j
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  return 0
}

explode() { # <file.aar> -> prints the directory it was unzipped into
  local dir=${1%.aar}
  if [ ! -d "$dir" ] || [ "$1" -nt "$dir" ]; then rm -rf "$dir"; unzip -qo "$1" -d "$dir"; fi
  echo "$dir"
}

res_args=()
pkgs=$EXTRA_R_PACKAGES
for f in "$AAR"/main/*.aar; do
  d=$(explode "$f"); name=${d##*/}
  unpack_classes "$d" "$TARGET/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$LIBRES/$name"
    res_args+=(-S "$LIBRES/$name")
    pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    pkgs=$pkgs:$pkg
  fi
done
for f in "$AAR"/test/*.aar; do
  [ -f "$f" ] && unpack_classes "$(explode "$f")" "$TARGET/test-classes"
done

# aapt2-era syntax in AAR res that aapt v1 rejects:
#  <id name="x"/>                         -> <item type="id" name="x"/>
#  <attr format=".." name="android:x"/>   -> <attr name="android:x"/>  (redefining a framework attr)
#  "@id/x" before any "@+id/x"            -> "@+id/x"  (aapt v1 resolves ids file by file)
find "$LIBRES" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
find "$LIBRES" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'

python3 "$BASEDIR/tools/pin-ids.py"
asset_args=()
[ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")
# First -S wins: the app's res overrides the libraries'; --auto-add-overlay lets the later
# (library) dirs add new names. R classes are written with final int constants.
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  -S "$RES" "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "${pkgs#:}" \
  -J "$GEN" -F "$APK"

cat > "$TEST_CONFIG" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
PROPS
touch "$STAMP"
[ -n "${VERBOSE:-}" ] && echo "android-res.sh: R for ${APP_PACKAGE}:${pkgs#:}; $(( ${#res_args[@]} / 2 )) library res dirs; $APK"
exit 0
