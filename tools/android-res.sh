#!/bin/bash
# Run by exec-maven-plugin in generate-sources, from the project's base folder, after
# maven-dependency-plugin copied the AARs to target/aars (main) and target/test-aars (test only).
# 1. unzips every AAR's classes.jar onto the class path (target/classes, or target/test-classes);
# 2. runs aapt over the app's res plus the AARs' res: R.java for the app and for each library
#    package, and a resource APK (target/resources.ap_) that Robolectric loads.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"

res=(-S src/main/res)   # first -S wins: the app's own res overrides the libraries'
pkgs=()
for aar in "$T"/aars/*.aar "$T"/test-aars/*.aar; do
  [ -e "$aar" ] || continue
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  case $aar in */test-aars/*) dest=$T/test-classes ;; *) dest=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest"
  done
  [ "$dest" = "$T/classes" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -s "$d/R.txt" ] && pkgs+=("$pkg")
  # androidx 1.0.0 AARs carry the very same resources as their support-28 twins, and aapt
  # rejects the repeated enum attrs: use the support copies only.
  case $pkg in androidx.*) continue ;; esac
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && res+=(-S "$d/res")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" --extra-packages "$extra" \
  -F "$T/resources.ap_"
