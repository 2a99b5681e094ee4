/*
 * Stand-in for the network SDK (anetwork): the priority of a queued request task.
 */
package anetwork.channel.entity;

public enum Task$TaskPriority {
    normal,
    background
}
