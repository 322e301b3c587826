#!/usr/bin/env bash
# Android steps that Maven has no plugin for: the AARs' classes onto the class path, and aapt for
# R.java and the binary resources (target/resources.ap_) that Robolectric loads.
set -euo pipefail
target="$1"; framework="$2"
root="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=(-S "$root/src/main/res")
packages=""
for file in "$target"/aar-files/*.aar; do
    name="$(basename "$file" .aar)"
    aar="$target/aar/$name/"
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    out="$target/classes"
    case "$name" in androidx.test*) out="$target/test-classes" ;; esac
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && (cd "$out" && unzip -qo "$jar")
    done
    case "$name" in androidx.test*) continue ;; esac
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_args+=(-S "$aar/res")
        pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)"
        packages="$packages:$pkg"
    fi
done
# The other packages whose R the code imports
packages="${packages#:}:$(tr '\n' ':' < "$root/build/r-packages.txt" | sed 's/:$//')"

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$packages"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.xiaomi.xy.sportscamera
PROPS
