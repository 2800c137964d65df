#!/usr/bin/env bash
# Builds when needed, puts the plug-in jar into run/plugins and starts the stand-in server in run/,
# with the update API stand-in publishing PUBLISHED_VERSION for the plug-in's resource.
set -e
cd "$(dirname "$0")"
jar=filter/target/ChatFilter.jar
if [ ! -f "$jar" ] || [ -n "$(find pom.xml ./*/pom.xml ./*/src -newer "$jar" | head -n 1)" ]; then
    mvn -B -q package -DskipTests
fi
mkdir -p run/plugins
cp "$jar" run/plugins/
cd run
exec java -Djdk.net.hosts.file=../stubs/hosts -Djavax.net.ssl.trustStore=../stubs/target/update-api.p12 \
    -Djavax.net.ssl.trustStorePassword=changeit -cp "../stubs/target/classes:../stubs/target/dependency/*" \
    stub.StandInServer "68748=${PUBLISHED_VERSION:-1.0}"
