#!/usr/bin/env bash
# Build step before the compilers: unpacks the AARs (classes into target/classes, res fixed for Debian's aapt),
# packages the resources with aapt (R.java and the resource APK for Robolectric), and copies src/main/java
# less the files named in build/outside.txt to target/gen-src.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar $T/generated-sources/r $T/test-classes/com/android/tools
res_args=()
pkgs=(com.lorrafen.ads com.lorrafen.consent2 com.lorrafen.consent com.lorrafen.billing consent6 lib.common.web network privacy)
for aar in $T/aars/*.aar; do
  n=$(basename "$aar" .aar); d=$T/aar/$n
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/MANIFEST.MF'
    if [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' \
        -e 's|<attr format="[^"]*" name="(android:[^"]*)"|<attr name="\1"|g' \
        -e 's|<attr name="android:lStar"\s*/>||g' -e 's|android:lStar="[^"]*"||g'
      find "$d/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's|"@id/|"@+id/|g'
    fi
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I $FW -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
# android:lStar was dropped from the AAR resources above (Debian's aapt does not know it); androidx.core still reads
# R.styleable.ColorStateListItem_android_lStar, so it gets the index of the same attribute in the app namespace.
grep -rl 'ColorStateListItem_lStar' $T/generated-sources/r | xargs -r sed -i -E \
  's|^(\s*)public static final int ColorStateListItem_lStar = ([0-9]+);|&\n\1public static final int ColorStateListItem_android_lStar = \2;|'
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.melvatia.drumpadmachine
PROPS
rm -rf $T/gen-src; cp -r src/main/java $T/gen-src
sed -n 's|^src/main/java/||p' build/outside.txt | (cd $T/gen-src && xargs -r rm -f)
# The stand-in server (stubs/standin): a hosts file that sends the code's hosts to this machine, and the server's
# key store and the trust store that holds its certificate.
S=$T/standin
mkdir -p $S
sed 's/^/127.0.0.1 /' stubs/standin/hosts.txt > $S/hosts
if [ ! -f $S/server.p12 ] || [ stubs/standin/hosts.txt -nt $S/server.p12 ]; then
  rm -f $S/server.p12 $S/trust.p12 $S/server.crt
  san=$(sed 's/^/dns:/' stubs/standin/hosts.txt | paste -sd,)
  keytool -genkeypair -keyalg RSA -keysize 2048 -validity 3650 -alias standin -dname CN=standin \
    -ext "SAN=$san" -keystore $S/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -rfc -alias standin -keystore $S/server.p12 -storepass changeit -file $S/server.crt >/dev/null 2>&1
  keytool -importcert -noprompt -alias standin -file $S/server.crt -keystore $S/trust.p12 -storetype PKCS12 \
    -storepass changeit >/dev/null 2>&1
fi
