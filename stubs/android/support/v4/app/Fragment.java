// Stand-in for the support library's Fragment: the library is served only as an AAR, which Maven
// puts on no class path, so this one is the framework's Fragment under the support name.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
