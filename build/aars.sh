#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars/<main|test>: each into its own folder, their
# classes into the class output folder. For main it then links src/main/res and the libraries' res/
# with Debian's aapt into R sources and target/resources.ap_ (which Robolectric loads).
# Usage: aars.sh main|test <class output folder>
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
out=$2
mkdir -p "$out"
cd "$top/target/aars/$1"
res=()
pkgs=()
for a in *.aar; do
  d=${a%.aar}
  mkdir -p "$d"
  (cd "$d" && jar xf "../$a")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$out" && jar xf "$OLDPWD/$j"); fi
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
[ "$1" = main ] || exit 0
mkdir -p "$top/target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$top/src/main/res" "${res[@]}" \
  --custom-package calrefen.piereligio.dst --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$top/target/generated-sources/r" -F "$top/target/resources.ap_"
