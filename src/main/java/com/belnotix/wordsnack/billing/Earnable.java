package com.belnotix.wordsnack.billing;

/** Ways to earn credits without paying, with the credits each pays. */
public enum Earnable {
    Video(25), Share(50), Invite(50), OfferWall(100), StarLetter(1);

    private final int reward;

    Earnable(int reward) {
        this.reward = reward;
    }

    public int getReward() {
        return reward;
    }
}
