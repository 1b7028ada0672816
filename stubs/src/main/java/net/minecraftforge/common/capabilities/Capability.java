// Stand-in for Forge 47 net.minecraftforge.common.capabilities.Capability (only what dorf4mod calls).
package net.minecraftforge.common.capabilities;

public class Capability<T> {
}
