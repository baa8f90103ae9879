#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aar, puts their classes on the class path (target/classes), copies the first-commit
# sources without the pom's left-out list to target/java-included, and runs Debian's aapt to make
# R for the app and every library package plus the binary resources Robolectric reads. Library
# resources are rewritten where Debian's aapt is older than them (<id> tags, core's android:lStar).
# Arguments: target dir, framework-res.apk, then the left-out files (paths under src/main/java).
set -euo pipefail
target=$1; framework=$2; shift 2
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes"

res_args=(); packages=(com.yalantis.ucrop)
for aar in "$target"/aar/*/*.aar; do
  dir=${aar%.aar}
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr name="android:lStar"\s*\/>/d' {} +
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then
        unzip -qo "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/versions/*' \
          -d "$target/classes" 2>/dev/null || [ $? -eq 11 ]
      fi
    done
    touch "$dir/.done"
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done

rm -rf "$target/java-included"
cp -r "$root/src/main/java" "$target/java-included"
for f in $*; do rm -f "$target/java-included/$f"; done

mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
assets_args=(); [ -d "$root/src/main/assets" ] && assets_args=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$root/src/main/res" "${res_args[@]}" "${assets_args[@]}" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/lorbenex.apk"
