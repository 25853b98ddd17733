// A stand-in for the app's SOAP server, which can't be had: the actions of material requests, cart, orders and deliveries.
package standin;

class MaterialsActions {

    static void register(StandIn s) {
    }
}
