#!/usr/bin/env bash
# Build helper run by Maven (generate-sources): unpacks the AARs that dependency:copy-dependencies put in
# <build dir>/aars onto the class path, and runs Debian's aapt to make R and the resource apk.
#   usage: android-prep.sh <build dir>
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
bd=$1
exploded=$bd/aar
mkdir -p "$exploded" "$bd/classes" "$bd/test-classes" "$bd/generated-sources/r"
res_args=() pkgs=(com.quavator.fycommon com.quavator.bdmap com.quavator.influency.phone_verify_plugin)
unjar() { # unzip a jar into a folder, unless it holds nothing but META-INF (or nothing at all)
  if [ -n "$(unzip -Z1 "$1" 2>/dev/null | grep -v -e '^META-INF/' -e '^Empty zipfile')" ]; then unzip -qo "$1" -x 'META-INF/*' -d "$2" >/dev/null 2>&1 || [ $? = 11 ]; fi
}
for aar in "$bd"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$exploded/$name
  case $name in androidx.test.*) out=$bd/test-classes ;; *) out=$bd/classes ;; esac
  if [ ! -f "$dir.done" ] || [ ! -d "$out" ] || [ "$aar" -nt "$dir.done" ]; then
    rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unjar "$jar" "$out"; done
    touch "$dir.done"
  fi
  # androidx.core's attrs clash with support-compat's; the app uses only its classes (NotificationManagerCompat)
  case $name in androidx.core.*) continue ;; esac
  if [ -d "$dir/res" ] || [ -f "$dir/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$bd/generated-sources/r" -F "$bd/resources.ap_" --extra-packages "$extra"
