// A stand-in for the app's SOAP server, which can't be had: the actions of training (catalogue, courses, quizzes, exams, monthly reading, learning record).
package standin;

class TrainingActions {

    static void register(StandIn s) {
    }
}
