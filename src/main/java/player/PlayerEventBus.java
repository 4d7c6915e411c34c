package player;

import core.PlayerImpl;

/** The player that an EventBuffer holding its audio session id tells of a new one. */
public final class PlayerEventBus {
    public final PlayerImpl player;

    public PlayerEventBus(PlayerImpl player) {
        this.player = player;
    }
}
