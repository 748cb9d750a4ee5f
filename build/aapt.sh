#!/usr/bin/env bash
# Unpacks each AAR that Maven copied into target/aars, puts its classes on the class path, and
# makes R and target/resources.ap_ with Debian's aapt from the manifest and all res folders.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="${1:-$base/target}"
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/aar-x"
res=(-S "$base/src/main/res")
pkgs=()
for kind in main test; do
  [ -d "$t/aars/$kind" ] || continue
  for aar in "$t/aars/$kind"/*.aar; do
    name=$(basename "$aar" .aar); dir="$t/aar-x/$name"
    if [ "$kind" = test ] && [ -d "$dir" ] && [ -f "$t/aars/main/$name.aar" ]; then continue; fi
    [ "$dir/classes.jar" -nt "$aar" ] || { rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && unzip -qo "$aar"); }
    out="$t/classes"; [ "$kind" = test ] && out="$t/test-classes"
    [ -f "$dir/classes.jar" ] && (cd "$out" && unzip -qo "$dir/classes.jar" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ])
    if [ "$kind" = main ]; then
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
      p=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      [ -n "$p" ] && pkgs+=("$p")
    fi
  done
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cfg="$t/test-classes/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<CFG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=net.telvonix.qxzs
CFG
