#!/usr/bin/env bash
# Unpacks the AARs in target/aars (classes onto target/classes) and links the resources with aapt.
set -euo pipefail
res=(-S src/main/res)
pkgs=()
for aar in target/aars/*.aar; do
  d=target/aar/$(basename "$aar" .aar)
  rm -rf "$d" && mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  if [[ -f $d/classes.jar ]]; then unzip -qo "$d/classes.jar" -d target/classes; fi
  if [[ -n $(ls -A "$d/res" 2>/dev/null) ]]; then res+=(-S "$d/res"); fi
  if [[ -s $d/R.txt ]]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"); fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
