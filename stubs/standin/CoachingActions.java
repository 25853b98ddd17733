// A stand-in for the app's SOAP server, which can't be had: the actions of counter coaching records.
package standin;

class CoachingActions {

    static void register(StandIn s) {
    }
}
