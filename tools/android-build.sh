#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied, puts their classes on
# the class paths, makes the R classes and target/resources.ap_ with aapt, and tells Robolectric where they are.
set -e
cd "$(dirname "$0")/.."
res=() packages=()
for scope in main test; do
    if [ $scope = main ]; then classes=target/classes; else classes=target/test-classes; fi
    mkdir -p $classes
    for aar in $(find target/aars/$scope -name '*.aar' 2>/dev/null | sort); do
        dir=target/aar-unpacked/$scope/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # An empty jar (support-v4's holds only its manifest) leaves unzip's exit code 11.
            [ -f "$jar" ] && { unzip -qqo "$jar" -d $classes -x 'META-INF/*' || [ $? = 11 ]; }
        done
        if [ $scope = main ]; then
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets -J target/generated-sources/r -F target/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.mivorio.dev672710.app688121
PROPS
