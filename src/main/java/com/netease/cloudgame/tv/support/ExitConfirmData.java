/*
 * A command carrying only the name "dequeue", passed to BaseCommand.
 */
package com.netease.cloudgame.tv.support;

/**
 * The command that leaves the queue; the server answers with a "queue_canceled" push.
 */
public class ExitConfirmData extends BaseCommand {
    public ExitConfirmData() {
        super("dequeue");
    }
}
