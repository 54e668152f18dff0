#!/bin/bash
# Unpacks the support AARs, makes R (app and AAR packages) and the resource apk with Debian's aapt,
# and puts each AAR's classes.jar into the class folders (test AARs into test-classes).
set -e
target=$1
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=() packages=()
for kind in aars test-aars; do
  classes=classes; [ "$kind" = test-aars ] && classes=test-classes
  for aar in "$target/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/unpacked/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      (cd "$dir" && jar xf "$aar")
    fi
    [ -f "$dir/classes.jar" ] && (cd "$target/$classes" && jar xf "$dir/classes.jar")
    [ "$kind" = aars ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors ${extra:+--extra-packages "$extra"} \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
# com.pelredor.jbyl.Manifest is written by hand (it names the permissions the manifest declares)
rm -f "$target/generated-sources/r/com/pelredor/jbyl/Manifest.java"
