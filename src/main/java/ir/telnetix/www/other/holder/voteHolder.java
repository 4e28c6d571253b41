/*
 * Keeps a shared list of voteDetailes, starting empty, and merges new votes into it by order id.
 */
package ir.telnetix.www.other.holder;

import ir.telnetix.www.other.detailes.voteDetailes;

import java.util.ArrayList;

public class voteHolder {

    static ArrayList<voteDetailes> votes = new ArrayList<>();

    public static ArrayList<voteDetailes> getList() {
        return votes;
    }

    public static void setList(ArrayList<voteDetailes> votes) {
        voteHolder.votes = votes;
    }

    /**
     * Scans the whole list and overwrites the vote number of every entry with the same order id.
     * If nothing matched, or the new order id is the string "null", the vote is appended as a
     * separate entry.
     */
    public static void insertOne(voteDetailes vote) {
        boolean flag = false;
        for (int i = 0; i < votes.size(); i++){
            if (vote.getOrderId().equals("null")){

            } else if (votes.get(i).getOrderId().equals(vote.getOrderId())){
                votes.get(i).setVoteNumber(vote.getVoteNumber());
                flag =true;
            }
        }
        if (!flag)
            votes.add(vote);
    }
}
