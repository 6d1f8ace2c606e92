#!/usr/bin/env bash
# Starts the app: builds it, brings up the backend stand-in and runs LogoActivity in Robolectric on to
# the home screen, printing what the screen shows.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile
java -Djdk.net.hosts.file=stubs/hosts -Drobolectric.usePreinstrumentedJars=false ${CRT_JAVA_OPTS:-} \
	-cp "target/test-classes:target/classes:$(cat target/classpath.txt):target/monitor/classes.jar" \
	com.dalvilix.crt.start.StartApp "$@"
