#!/usr/bin/env bash
# Makes, where they are missing, the key material for the UIDAI stand-in and the service:
#   stubs/keys/uidai.p12   the stand-in's key pair (the part UIDAI keeps to itself)
#   the certificate at uidai.cer.file.path (uidai-services.properties), which the service
#     and the RD device stand-in encrypt for
#   the service's signing keystore at torvolin.p12.file.path, with its password and alias
#     (torvolin-api.properties)
# None of it is committed.
set -e
cd "$(dirname "$0")/.."
setting() { sed -n "s/^$1=//p" "src/main/resources/$2" | tr -d '\r'; }

uidai_store=stubs/keys/uidai.p12 uidai_pass=uidai-stand-in
uidai_cer=$(setting uidai.cer.file.path uidai-services.properties)
own_store=$(setting torvolin.p12.file.path torvolin-api.properties)
own_pass=$(setting torvolin.p12.file.password torvolin-api.properties)
own_alias=$(setting torvolin.p12.file.alias torvolin-api.properties)
mkdir -p stubs/keys "$(dirname "$uidai_cer")" "$(dirname "$own_store")"

if [ ! -f "$uidai_store" ]; then
  keytool -genkeypair -alias uidai -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=UIDAI stand-in, O=Torvolin, C=IN" -storetype PKCS12 \
    -keystore "$uidai_store" -storepass "$uidai_pass"
  rm -f "$uidai_cer"
fi
[ -f "$uidai_cer" ] || keytool -exportcert -rfc -alias uidai -keystore "$uidai_store" \
  -storepass "$uidai_pass" -file "$uidai_cer"
[ -f "$own_store" ] || keytool -genkeypair -alias "$own_alias" -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=Torvolin UIDAI service, O=Torvolin, C=IN" -storetype PKCS12 \
  -keystore "$own_store" -storepass "$own_pass"
