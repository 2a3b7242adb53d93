#!/bin/bash
# Puts the classes of every AAR dependency on the class path (target/classes) and has Debian's
# aapt compile the app's resources and assets with theirs: R.java for the app, for nz.selrelio.lib
# and for each library package, and the resource apk that Robolectric loads.
set -e
target="$1"
framework="$2"
base="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$target/aars" "$target/classes" "$target/generated-sources/r"
res_args=()
packages="nz.selrelio.lib"
for aar in "$target"/aar-files/*.aar; do
  dir="$target/aars/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages="$packages:$package"
  fi
done
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" -I "$framework" \
  --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/aki.ap_"
