#!/usr/bin/env bash
# Unpacks the AAR dependencies (copied to target/aars by maven-dependency-plugin) onto the
# class path and makes R and the resource package with Debian's aapt.
set -euo pipefail
T=target
rm -rf "$T/aar" "$T/generated-sources/r" "$T/assets"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*'; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
# The fonts the code loads from assets/fonts/ are copies of Debian's DejaVu fonts (fonts-dejavu-core).
dv=/usr/share/fonts/truetype/dejavu
mkdir -p "$T/assets/fonts"
for f in Lato-Regular montserrat_medium montserrat_regular roboto_medium roboto_regular; do cp "$dv/DejaVuSans.ttf" "$T/assets/fonts/$f.ttf"; done
for f in Lato-Bold montserrat_bold montserrat_semibold nunito_bold; do cp "$dv/DejaVuSans-Bold.ttf" "$T/assets/fonts/$f.ttf"; done
cp "$dv/DejaVuSansMono.ttf" "$T/assets/fonts/Consolas.ttf"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A "$T/assets" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/tektayapoint.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOT
android_resource_apk=$PWD/$T/tektayapoint.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.example.lenovo.tektayapoint
EOT
# The stand-in server (stubs/server) answers for the app's HTTPS hosts on this machine: a hosts file
# maps them to the loopback address given as $1 (default 127.0.0.1) and a trust store holds the server's self-signed certificate.
hosts="api.service.example api.server.example api.portal.example api.payment.example api.reports.example api.complaints.example api.shop-server.example"
for h in $hosts; do echo "${1:-127.0.0.1} $h"; done > "$T/hosts"
if [ ! -f "$T/stub-keystore.p12" ]; then
  san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)ip:127.0.0.1
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.service.example \
    -ext "SAN=$san" -keystore "$T/stub-keystore.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias stub -keystore "$T/stub-keystore.p12" -storepass changeit -file "$T/stub.cer" >/dev/null 2>&1
  rm -f "$T/stub-truststore.p12"
  keytool -importcert -noprompt -alias stub -file "$T/stub.cer" -keystore "$T/stub-truststore.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
