#!/usr/bin/env bash
# Lays out the sources that the build compiles: every .java/.kt file of src/main/java that
# tools/not-in-build.txt does not list, plus every file of stubs/ (the stand-ins), as symlinks
# under target/build-src (kotlinc and javac compile that tree). STAGE_ALL=1 ignores the list
# (tools/compile-all.py uses it to see every file).
set -euo pipefail
: "${BASEDIR:?}" "${TARGET:?}"
OUT=$TARGET/build-src
LIST=$BASEDIR/tools/not-in-build.txt
rm -rf "$OUT"; mkdir -p "$OUT"
skip=$(mktemp)
if [ -z "${STAGE_ALL:-}" ] && [ -f "$LIST" ]; then grep -v '^[[:space:]]*\(#\|$\)' "$LIST" | sed 's/[[:space:]]*$//' > "$skip" || true; fi
[ -n "${STAGE_SKIP_EXTRA:-}" ] && cat "$STAGE_SKIP_EXTRA" >> "$skip"
stage() { # <root>
  (cd "$1" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##') | { grep -vxF -f "$skip" || true; } |
    while IFS= read -r f; do mkdir -p "$OUT/$(dirname "$f")"; ln -s "$1/$f" "$OUT/$f"; done
}
stage "$BASEDIR/src/main/java"
[ -d "$BASEDIR/stubs" ] && stage "$BASEDIR/stubs"
rm -f "$skip"
