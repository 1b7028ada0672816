// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerLevel (only what dorf4mod calls): block states and block entities by position, saved in the world folder.
package net.minecraft.server.level;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private long dayTime;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        return server.m_6846_().m_11314_();
    }

    /** getEntity by id */
    @Nullable
    public Entity m_6815_(int id) {
        // Searches only the server's player list, so no other entity is found, whereas Minecraft's
        // level looks the id up among all its entities.
        for (ServerPlayer player : m_6907_()) {
            if (player.m_19879_() == id) return player;
        }
        return null;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.m_49966_());
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    @Override
    public long m_46468_() {
        return dayTime;
    }

    /** tick: die Tageszeit läuft */
    public void m_8793_() {
        // Only the clock moves here, and it always moves; Minecraft's tick also runs entities,
        // blocks and weather, and stops the clock when the daylight cycle rule is off.
        dayTime++;
    }

    /** setBlock: ein Block mit Block-Entity bekommt eine neue */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, the result is always true and a block entity is replaced even for
        // the same block; Minecraft returns false when nothing changed.
        blockEntities.remove(pos);
        if (state.m_60734_() == Blocks.AIR) {
            blocks.remove(pos);
            return true;
        }
        blocks.put(pos, state);
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity blockEntity = entityBlock.m_142194_(pos, state);
            if (blockEntity != null) {
                blockEntities.put(pos, blockEntity);
            }
        }
        return true;
    }

    public void save(Path file) throws IOException {
        ListTag list = new ListTag();
        blocks.forEach((pos, state) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128405_("x", pos.m_123341_());
            entry.m_128405_("y", pos.m_123342_());
            entry.m_128405_("z", pos.m_123343_());
            entry.m_128359_("block", String.valueOf(ForgeRegistries.BLOCKS.getKey(state.m_60734_())));
            CompoundTag properties = new CompoundTag();
            state.getValues().forEach((property, value) -> properties.m_128359_(property.m_61708_(), value.toString()));
            entry.m_128365_("properties", properties);
            BlockEntity blockEntity = blockEntities.get(pos);
            if (blockEntity != null) {
                entry.m_128365_("blockEntity", blockEntity.m_187482_());
            }
            list.add(entry);
        });
        CompoundTag root = new CompoundTag();
        root.m_128365_("blocks", list);
        root.m_128356_("dayTime", dayTime);
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
            Tag.write(root, out);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void load(Path file) throws IOException {
        if (!Files.exists(file)) return;
        CompoundTag root;
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
            root = (CompoundTag) Tag.read(in);
        }
        dayTime = root.m_128454_("dayTime");
        ListTag list = root.m_128437_("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(entry.m_128461_("block")));
            BlockState state = block.m_49966_();
            CompoundTag properties = entry.m_128469_("properties");
            for (Property<?> property : block.m_49965_().getProperties()) {
                if (properties.m_128441_(property.m_61708_())) {
                    state = state.m_61124_((Property) property, (Comparable) property.byName(properties.m_128461_(property.m_61708_())));
                }
            }
            BlockPos pos = new BlockPos(entry.m_128451_("x"), entry.m_128451_("y"), entry.m_128451_("z"));
            m_7731_(pos, state, 3);
            BlockEntity blockEntity = blockEntities.get(pos);
            if (blockEntity != null && entry.m_128441_("blockEntity")) {
                blockEntity.m_142466_(entry.m_128469_("blockEntity"));
            }
        }
    }
}
