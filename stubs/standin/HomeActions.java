// A stand-in for the app's SOAP server, which can't be had: the actions of the home tab (notices).
package standin;

class HomeActions {

    static void register(StandIn s) {
    }
}
