/*
 * Holds one processed copy, its copy ID and the result message for it, both strings read by the
 * adapter's row view.
 */
package library.b.a.librarybook.Object;

public class BookExcute {
    public String getCopyIDExcute() {
        return CopyIDExcute;
    }

    public void setCopyIDExcute(String copyIDExcute) {
        CopyIDExcute = copyIDExcute;
    }

    public String getResultMessage() {
        return ResultMessage;
    }

    public void setResultMessage(String resultMessage) {
        ResultMessage = resultMessage;
    }

    private String CopyIDExcute;
    private String ResultMessage;

    /**
     * Neither value is checked; the adapter calls toString on both, so a null here fails when the
     * row is drawn.
     */
    public BookExcute(String copyIDExcute, String resultMessage) {
        CopyIDExcute = copyIDExcute;
        ResultMessage = resultMessage;
    }
}
