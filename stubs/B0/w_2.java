/* Stand-in for an outside obfuscated library class (web view pigeon / camera / Flutter plugin code) that is not served; holds only the members the project calls. */
package B0;

import d4.f_2;
import d4.q_2;

public class w_2 {
    public final f_2 messenger;
    public final String channel;
    public final Object codec;
    public final Object taskQueue;

    public w_2(f_2 messenger, String channel, Object codec, Object taskQueue) {
        this.messenger = messenger;
        this.channel = channel;
        this.codec = codec;
        this.taskQueue = taskQueue;
    }

    public void w(Object message, q_2 reply) {
        messenger.send(channel, message, reply);
    }
}
