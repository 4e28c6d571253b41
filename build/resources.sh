#!/bin/bash
# Unpacks the AARs that Maven fetched, puts their classes on the class path, and runs Debian's aapt
# to make R (for the app and each library with resources) and the resources apk that Robolectric reads.
set -e
FRAMEWORK_RES="$1"
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=()
PACKAGES=()
for aar in $T/aars/*/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # androidx.test comes in with Robolectric and belongs on the test class path only
    case "$name" in monitor-*|espresso-*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x "META-INF/*" 2>/dev/null || true
    done
    [ -d "$dir/res" ] && RES+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
    -S src/main/res "${RES[@]}" -A src/main/assets \
    -J $T/generated-sources/r -F $T/resources.apk --extra-packages "$EXTRA"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=ir.telnetix.www
PROPS
# the stand-in server's TLS key (see stubs/server): one entry for the https hosts the app calls
[ -f $T/stub-tls.p12 ] || keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=nominatim.openstreetmap.org -ext SAN=dns:nominatim.openstreetmap.org,dns:ws.courier-app.example \
    -keystore $T/stub-tls.p12 -storetype PKCS12 -storepass changeit -keypass changeit 2>/dev/null
