package com.netease.cloudgame.tv.support;

/**
 * Event for destroy ticket.
 */
public class DestroyTicketEvent extends BaseCommand {

    /**
     * The command name is fixed. This event adds no fields of its own.
     */
    public DestroyTicketEvent() {
        super("destroy_ticket");
    }
}
