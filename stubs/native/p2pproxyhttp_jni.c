/*
 * A plain stand-in of the P2P engine's native library (libp2pproxyhttp_jni), which can't be had here: the three JNI
 * functions that net.dortatra.sz.p2pproxy.P2pProxyHttp calls, so that the SDK's code runs. Init keeps the port and
 * answers success (0); reset has no registrations to drop; exit forgets the port. It relays no P2P traffic.
 * Built during the Maven build with the machine's C compiler (pom.xml) into target/, on the tests' java.library.path.
 */
#include <jni.h>

static jint port = -1;

JNIEXPORT jint JNICALL Java_net_dortatra_sz_p2pproxy_P2pProxyHttp_p2pProxyInit(JNIEnv *env, jobject self, jint p)
{
	port = p;
	return 0;
}

JNIEXPORT void JNICALL Java_net_dortatra_sz_p2pproxy_P2pProxyHttp_p2pProxyReset(JNIEnv *env, jobject self)
{
}

JNIEXPORT void JNICALL Java_net_dortatra_sz_p2pproxy_P2pProxyHttp_p2pProxyExit(JNIEnv *env, jobject self)
{
	port = -1;
}
