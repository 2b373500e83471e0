/* Stand-in for an obfuscated outside library class. */
package B0;

import d4.f_2;
import d4.q_2;

public class w_2 {
    private final f_2 messenger;
    private final String channel;

    public w_2(f_2 messenger, String channel, Object codec, Object taskQueue) {
        this.messenger = messenger;
        this.channel = channel;
    }

    public void w(Object message, q_2 reply) {
        messenger.send(channel, message, reply);
    }
}
