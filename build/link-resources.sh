#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): unpacks the AARs, puts their classes into target/classes, links the
# app's and the AARs' resources with Debian's aapt (writing selbetra/R.java and the libraries' R classes), and
# tells Robolectric where the linked resources are.
set -euo pipefail
base=$1
out=$2
aars=$out/aars
gen=$out/generated-sources/r
mkdir -p "$aars" "$out/classes" "$gen" "$out/test-classes/com/android/tools"
packages=()
res=(-S "$base/src/main/res")
for aar in "$out"/aar-files/*.aar; do
  dir=$aars/$(basename "$aar" .aar)/
  # Each AAR is unpacked once per target/: its classes go to target/classes and its values are fixed there.
  if [ ! -d "$dir" ]; then
    unzip -qq "$aar" -d "$dir"
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
      [ -f "$jar" ] && unzip -qqo "$jar" -d "$out/classes"
    done
    # aapt v1 rejects <id name="x"/> in values: the same id as an item.
    [ -d "${dir}res" ] && find "${dir}res" -path '*/values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${dir}AndroidManifest.xml" | head -n 1)")
  [ -d "${dir}res" ] && res+=(-S "${dir}res")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --custom-package selbetra --extra-packages "$extra" \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=selbetra
PROPS
