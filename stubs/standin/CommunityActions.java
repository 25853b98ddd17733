// A stand-in for the app's SOAP server, which can't be had: the actions of the community (feeds, posts, likes, votes, marking, comments).
package standin;

class CommunityActions {

    static void register(StandIn s) {
    }
}
