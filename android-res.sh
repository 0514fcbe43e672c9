#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the support AARs that the dependency plugin copied,
# puts their classes beside the app's, makes R for the app and each AAR with Debian's aapt, and
# tells Robolectric where the merged manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")"
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar/unpacked" "$t/generated-sources/r"
mkdir -p "$t/aar/unpacked" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
res_args=(-S src/main/res)
packages=()
for scope in compile test; do
  for aar in "$t/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$t/aar/unpacked/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    classes="$t/classes"; [ "$scope" = test ] && classes="$t/test-classes"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    [ "$scope" = compile ] || continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I "$framework" --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.prilelor.roomhopper.com
EOF
