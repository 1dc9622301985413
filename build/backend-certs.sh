#!/usr/bin/env bash
# Points the tests' JVM at the backend stand-in (stubs/backend) from outside the app's code
# (run by pom.xml in generate-test-resources; surefire's argLine names the three files):
#  - target/backend/hosts: a JVM hosts file (-Djdk.net.hosts.file) mapping every backend host to
#    127.0.0.1 (or the address given as $1, pom.xml's backend.ip); a name not in it does not resolve, so nothing reaches the real network;
#  - target/backend/keystore.p12: a self-signed certificate for *.example and each host (SAN),
#    the stand-in's HTTPS and WSS key;
#  - target/backend/truststore.p12: that certificate alone (-Djavax.net.ssl.trustStore), which
#    HttpURLConnection (Fuel, media3) and nv-websocket's default SSLSocketFactory trust.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=$base/target/backend
pass=backend
ip=${1:-127.0.0.1}
hosts="backend.example events.example stations.example api.example api.service.example
  stats.example assets.example images.example media.example legal.example policy.example
  streams.example socket.example origin.example api.ipify.org time.google.com"
mkdir -p "$out"

{
  echo "127.0.0.1 localhost $(uname -n)"
  for h in $hosts; do echo "$ip $h"; done
} > "$out/hosts"

san="dns:*.example"
for h in $hosts; do san="$san,dns:$h"; done
san="$san,dns:localhost,ip:127.0.0.1"
# The certificate is made again only when the host list changes.
if [ ! -f "$out/keystore.p12" ] || [ "$(cat "$out/san" 2>/dev/null)" != "$san" ]; then
  rm -f "$out/keystore.p12" "$out/truststore.p12" "$out/backend.crt"
  keytool -genkeypair -noprompt -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=*.example" -ext "SAN=$san" -ext "EKU=serverAuth" \
    -storetype PKCS12 -keystore "$out/keystore.p12" -storepass "$pass" -keypass "$pass" 2>/dev/null
  keytool -exportcert -rfc -alias backend -keystore "$out/keystore.p12" -storepass "$pass" \
    -file "$out/backend.crt" 2>/dev/null
  keytool -importcert -noprompt -alias backend -file "$out/backend.crt" \
    -storetype PKCS12 -keystore "$out/truststore.p12" -storepass "$pass" 2>/dev/null
  echo "$san" > "$out/san"
fi
