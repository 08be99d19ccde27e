#!/bin/bash
# Run by Maven at generate-sources. Unpacks the AARs that Maven copied to target/aar and
# target/aar-test, puts their classes on the class paths, and compiles the resources with Debian's
# aapt: R for ua.pl.liturgy and each library package but androidx.recyclerview (its R.java is the
# app's own), and target/app.ap_ with the assets, which Robolectric loads.
set -e
cd "$(dirname "$0")"
root=$PWD
cd target
unpack() { # folder of AARs, classes folder
    for aar in "$1"/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
        [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$2"
    done
}
unpack aar classes
unpack aar-test test-classes

res=() packages=()
for dir in aar/*/; do
    [ -d "$dir/res" ] || continue
    # aapt 10 takes no <id name="x"/>.
    sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$dir"/res/values/values.xml
    res+=(-S "$dir/res")
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
    [ "$package" = androidx.recyclerview ] || packages+=("$package")
done

mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res[@]}" -A "$root/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F app.ap_

cat > test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/target/app.ap_
android_custom_package=ua.pl.liturgy
EOF
