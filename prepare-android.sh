#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that dependency:build-classpath listed,
# puts their classes on the compile and test classpaths, generates R with Debian's aapt and
# writes Robolectric's config.
set -euo pipefail
cd "$(dirname "$0")"
t=target
res=(-S src/main/res)
pkgs=()
unpack() { # $1: list of AAR paths, $2: where their classes go
    local aar dir
    for aar in $(tr ':' ' ' < "$1"); do
        # the folder names the group too: two AARs may share a file name
        dir=$t/aar/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)
        mkdir -p "$dir" "$2"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; done
        # support-compat's res clashes with androidx.core's, which covers it
        case "$aar" in */support-compat-*) ;; *) [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res") ;; esac
        [ -s "$dir/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    done
    return 0
}
unpack $t/aars-main.txt $t/classes
unpack $t/aars-test.txt $t/test-classes
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/app.apk
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.apk
android_custom_package=com.melrinex
EOF
