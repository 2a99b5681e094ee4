package android.alibaba.hermes.im.presenter;

/**
 * Changes the relation with another user: add as a friend (answering the check the other user
 * set, if any), delete, block and unblock.
 */
public interface PresenterRelation {

    void onDestroy();

    void addFriend(String longId);

    void deleteUser(String longId);

    void blockBlack(String longId);

    void unblockBlack(String longId);

    /**
     * Sends a friend request with the verification message the other user asks for.
     */
    void addUserNeedVerify(Object contactInfo, String text);

    /**
     * Sends a friend request with the answer to the other user's question.
     */
    void addUserAnswerQuestion(Object contactInfo, String text);
}
