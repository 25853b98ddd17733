// A stand-in for the app's SOAP server, which can't be had: the actions of the profile (avatar, points, account adjustment, FAQ and feedback).
package standin;

class ProfileActions {

    static void register(StandIn s) {
    }
}
