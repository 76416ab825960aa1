#!/usr/bin/env bash
# Starts the app as it starts on a phone, with stand-ins for what can't run here: the Aone server
# stand-in (started in the background when nothing listens on its port yet) and the Unity stand-in
# host, which launches KSUnityPlayerActivity under Robolectric and reads Unity's calls from standard input.
# Optional argument: a launch URI (the activity then starts with an ACTION_VIEW intent for it).
set -e
cd "$(dirname "$0")/.."
mvn -B -q -ntp test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2 </dev/null
CP="target/test-classes:target/classes:$(cat target/classpath.txt)"
PORT=$(sed -n 's/.*"port" *: *"\{0,1\}\([0-9]*\).*/\1/p' src/main/assets/aonesdk.json)
if ! (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; then
  nohup java -Dfile.encoding=UTF-8 -cp "$CP" aoneserver.AoneServer > target/aoneserver.log 2>&1 </dev/null &
  for i in $(seq 50); do (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null && break; sleep 0.2; done
fi
exec java -Dfile.encoding=UTF-8 -Drobolectric.usePreinstrumentedJars=false ${1:+-Dunity.data="$1"} -cp "$CP" unityhost.UnityHost
