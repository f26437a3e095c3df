#!/usr/bin/env bash
# Unpacks the AndroidX and Material AARs and links the app's resources with theirs through Debian's
# aapt: R classes into target/generated-sources/r, the resource file into target/resources.ap_ and
# the properties that tell Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=(-S src/main/res)
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        out=$target/classes
        case $name in monitor-*) out=$target/test-classes ;; esac
        if [ -f "$dir/classes.jar" ]; then (cd "$out" && jar xf "$dir/classes.jar"); fi
    fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages androidx.appcompat:com.google.android.material:androidx.core:androidx.constraintlayout.widget:androidx.coordinatorlayout:androidx.recyclerview:androidx.transition:androidx.viewpager2:androidx.appcompat.resources:androidx.fragment:androidx.test
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=kr.co.jalrorix.tikitaka20
PROPS
