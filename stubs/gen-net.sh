#!/usr/bin/env bash
# Generates, for the test JVM:
#   $OUT/hosts        jdk.net.hosts.file: every host of an "http(s)://host literal in the sources -> 127.0.0.1
#   $OUT/server.p12   key + self-signed cert (SAN = every host) for the stub HttpsServer
#   $OUT/trust.p12    trust store = JDK cacerts + that cert (javax.net.ssl.trustStore)
set -euo pipefail
OUT=$1; shift
PASS=changeit
mkdir -p "$OUT"
HERE=$(cd "$(dirname "$0")" && pwd)
{
  grep -rhoE '"https?://[^/"?:]+' "$@" | sed -E 's#^"https?://##' || true
} | tr 'A-Z' 'a-z' | sort -u > "$OUT/hosts.list.new"
[ -s "$OUT/hosts.list.new" ] || { echo "gen-net: no hosts found in $*" >&2; exit 1; }
IP=${STUB_IP:-127.0.0.1}   # the server's address (pom property stub.ip)
if cmp -s "$OUT/hosts.list.new" "$OUT/hosts.list" && [ "$(cat "$OUT/ip" 2>/dev/null)" = "$IP" ] && [ -f "$OUT/trust.p12" ] && [ -f "$OUT/server.p12" ]; then
  rm "$OUT/hosts.list.new"; echo "gen-net: up to date ($(wc -l < "$OUT/hosts.list") hosts)"; exit 0
fi
mv "$OUT/hosts.list.new" "$OUT/hosts.list"; echo "$IP" > "$OUT/ip"
# hosts file: one name per line (JDK 17 HostsFileNameService has no fallback to DNS:
# any name NOT in this file throws UnknownHostException, so keep localhost + own hostname)
{ echo "$IP localhost"; echo "127.0.0.1 $(hostname)";
  sed "s/^/$IP /" "$OUT/hosts.list"; } > "$OUT/hosts"
SAN=$(sed 's/^/dns:/' "$OUT/hosts.list" | paste -sd, -),dns:localhost,ip:127.0.0.1
rm -f "$OUT/server.p12" "$OUT/trust.p12" "$OUT/stub.pem"
keytool -genkeypair -noprompt -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=stub-backend.example" -ext "SAN=$SAN" -ext "BC=ca:false" \
  -keystore "$OUT/server.p12" -storetype PKCS12 -storepass $PASS -keypass $PASS
keytool -exportcert -rfc -alias stub -keystore "$OUT/server.p12" -storepass $PASS -file "$OUT/stub.pem"
# keep the JDK's public CAs so real https (e.g. Robolectric fetching android-all) would still verify
CACERTS=$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")/lib/security/cacerts
if [ -f "$CACERTS" ]; then
  keytool -importkeystore -noprompt -srckeystore "$CACERTS" -srcstorepass changeit \
    -destkeystore "$OUT/trust.p12" -deststoretype PKCS12 -deststorepass $PASS >/dev/null 2>&1 || true
fi
keytool -importcert -noprompt -alias stub-backend -file "$OUT/stub.pem" \
  -keystore "$OUT/trust.p12" -storetype PKCS12 -storepass $PASS
echo "gen-net: $(wc -l < "$OUT/hosts.list") hosts -> $OUT"
