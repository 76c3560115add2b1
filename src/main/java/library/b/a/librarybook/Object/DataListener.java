/*
 * One-method callback handing a string to its implementer, which may throw interrupt, execution or
 * timeout exceptions.
 */
package library.b.a.librarybook.Object;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public interface DataListener {
    void sendDataToActivity(String data) throws InterruptedException, ExecutionException, TimeoutException;
}
