/*
 * Mod entry point that declares the items, blocks, block entity type, sounds and creative tab of
 * the dorf4mod namespace through DeferredRegisters. The static RegistryObject fields are only
 * handles whose suppliers run when the registers fire, so get() on them works only after
 * registration. For that reason block items, the block entity type and the tab contents call get()
 * inside their lambdas. The constructor attaches the registers to the mod event bus, subscribes
 * this instance to the Forge bus, registers the common config and adds
 * NetworkHandler.registerMessages as a common-setup listener.
 */
package com.example.examplemod;

import com.example.examplemod.item.CompanyBankCardItem;
import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.server.blocks.BankVaultBlock;
import com.example.examplemod.server.blocks.BankVaultBlockEntity;
import com.example.examplemod.server.blocks.GeldpresserBlock;
import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

@Mod(ExampleMod.MODID)
public class ExampleMod {

    /**
     * Each register below and each sound ResourceLocation take their namespace from this string.
     * The tab's translation key itemGroup.dorf4mod spells it out literally, so renaming the id
     * means editing that key as well.
     */
    public static final String MODID = "dorf4mod";
    private static final Logger LOGGER = LogUtils.getLogger();

    // ── Registries ────────────────────────────────────────────────────────────
    public static final DeferredRegister<Item>            ITEMS        = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    /**
     * Registry names only have to be unique within one register, which is why BLOCKS, ITEMS and
     * BLOCK_ENTITIES can each hold an entry named bank_vault.
     */
    public static final DeferredRegister<Block>           BLOCKS       = DeferredRegister.create(ForgeRegistries.BLOCKS, MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, MODID);
    /**
     * The tab register is built from a key in Registries rather than from a ForgeRegistries entry
     * like the other four.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.f_279569_, MODID);
    public static final DeferredRegister<net.minecraft.sounds.SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MODID);

    // ── Items ─────────────────────────────────────────────────────────────────

    // Handy
    public static final RegistryObject<Item> PHONE_ITEM =
            ITEMS.register("handy", () -> new PhoneItem(new Item.Properties().m_41487_(1)));

    // SIM-Karte
    public static final RegistryObject<Item> SIM_CARD =
            ITEMS.register("sim_card", () -> new Item(new Item.Properties().m_41487_(1)));

    // Personalausweis
    public static final RegistryObject<Item> AUSWEIS =
            ITEMS.register("personalausweis", () -> new PersonalausweisItem(new Item.Properties().m_41487_(1)));

    // Führerschein
    public static final RegistryObject<Item> FUEHRERSCHEIN =
            ITEMS.register("fuehrerschein", () -> new FuehrerscheinItem(new Item.Properties().m_41487_(1)));

    // Polizei-Tablet
    public static final RegistryObject<Item> POLICE_TABLET =
            ITEMS.register("police_tablet", () -> new PoliceTabletItem(new Item.Properties().m_41487_(1)));

    // Feuerwehr-Tablet
    public static final RegistryObject<Item> FIRE_TABLET =
            ITEMS.register("fire_tablet", () -> new FireTabletItem(new Item.Properties().m_41487_(1)));

    // Diagnose-Scanner
    public static final RegistryObject<Item> DIAGNOSE_SCANNER =
            ITEMS.register("diagnose_scanner", () -> new DiagnoseScannerItem(new Item.Properties().m_41487_(1)));

    // Credit Card / Bankkarte
    public static final RegistryObject<Item> CREDIT_CARD =
            ITEMS.register("credit_card", () -> new CreditCardItem(new Item.Properties().m_41487_(1)));

    // Firmenbankkarte
    public static final RegistryObject<Item> COMPANY_BANK_CARD =
            ITEMS.register("firmenbankkarte", () -> new CompanyBankCardItem(new Item.Properties().m_41487_(1)));

    // Portables Bank-Terminal
    public static final RegistryObject<Item> BANK_TERMINAL =
            ITEMS.register("bank_terminal", () -> new BankTerminalItem(new Item.Properties().m_41487_(1)));

    // Tablet (allgemein)
    public static final RegistryObject<Item> TABLET =
            ITEMS.register("tablet", () -> new TabletItem(new Item.Properties().m_41487_(1)));

    // Stab für DNA-Probe
    public static final RegistryObject<Item> DNA_STAB =
            ITEMS.register("dna_stab", () -> new DnaStabItem(new Item.Properties().m_41487_(1)));

    // DNA Test-Kit
    public static final RegistryObject<Item> DNA_TESTKIT =
            ITEMS.register("dna_testkit", () -> new DnaTestKitItem(new Item.Properties().m_41487_(16)));

    // Waffenschein
    public static final RegistryObject<Item> WAFFENSCHEIN =
            ITEMS.register("waffenschein", () -> new WaffenscheinItem(new Item.Properties().m_41487_(1)));

    // ── Geldeinheiten ─────────────────────────────────────────────────────────
    public static final RegistryObject<Item> EURO_5   = ITEMS.register("euro_5",   () -> new Item(new Item.Properties()));
    /**
     * The currency items use default Properties. The tools and documents above all pass 1 to
     * m_41487_, except DNA_TESTKIT, which passes 16.
     */
    public static final RegistryObject<Item> EURO_10  = ITEMS.register("euro_10",  () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> EURO_20  = ITEMS.register("euro_20",  () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> EURO_50  = ITEMS.register("euro_50",  () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> EURO_100 = ITEMS.register("euro_100", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> EURO_200 = ITEMS.register("euro_200", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> EURO_500 = ITEMS.register("euro_500", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> EURO_COIN = ITEMS.register("euro_coin", () -> new Item(new Item.Properties()));

    // ── Blöcke ────────────────────────────────────────────────────────────────

    // Bank-Tresor
    public static final RegistryObject<Block> BANK_VAULT =
            BLOCKS.register("bank_vault", () ->
                new BankVaultBlock(
                    BlockBehaviour.Properties.m_284310_()
                        .m_60913_(10.0f, 1200.0f)
                        .m_60999_()
                        .m_60955_()
                )
            );
    /**
     * BANK_VAULT.get() sits inside the supplier, so it runs only when the item register fires and
     * the block register has already created the block. A get() evaluated directly in this field
     * initializer would run during class loading, before any block exists. The block entity type
     * below resolves its block the same way.
     */
    public static final RegistryObject<Item> BANK_VAULT_ITEM =
            ITEMS.register("bank_vault", () -> new BlockItem(BANK_VAULT.get(), new Item.Properties()));

    // Bank-Tresor Block-Entity
    public static final RegistryObject<BlockEntityType<BankVaultBlockEntity>> BANK_VAULT_ENTITY =
            BLOCK_ENTITIES.register("bank_vault", () ->
                BlockEntityType.Builder.m_155273_(BankVaultBlockEntity::new, BANK_VAULT.get()).m_58966_(null)
            );

    // Geldpresser
    public static final RegistryObject<Block> GELDPRESSER =
            BLOCKS.register("geldpresser", () ->
                new GeldpresserBlock(
                    BlockBehaviour.Properties.m_284310_()
                        .m_60913_(5.0f, 600.0f)
                        .m_60999_()
                )
            );
    /**
     * The same supplier pattern as the vault item. The press block uses 5.0f and 600.0f for
     * m_60913_ where the vault uses 10.0f and 1200.0f, and its Properties chain has no m_60955_
     * call.
     */
    public static final RegistryObject<Item> GELDPRESSER_ITEM =
            ITEMS.register("geldpresser", () -> new BlockItem(GELDPRESSER.get(), new Item.Properties()));

    // ── Sounds ────────────────────────────────────────────────────────────────
    public static final RegistryObject<SoundEvent> SOUND_RINGTONE  = SOUNDS.register("ringtone",  () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "ringtone")));
    /**
     * Every sound uses one string for both its registry name and its ResourceLocation path, so
     * piep becomes dorf4mod:piep. Renaming a sound means changing both strings together.
     */
    public static final RegistryObject<SoundEvent> SOUND_MESSAGE   = SOUNDS.register("message",   () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "message")));
    public static final RegistryObject<SoundEvent> SOUND_FEUERWEHR = SOUNDS.register("feuerwehr", () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "feuerwehr")));
    public static final RegistryObject<SoundEvent> SOUND_FEUERALARM = SOUNDS.register("feueralarm", () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "feueralarm")));
    public static final RegistryObject<SoundEvent> SOUND_PIEP          = SOUNDS.register("piep", () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "piep")));
    public static final RegistryObject<SoundEvent> SOUND_HERZ          = SOUNDS.register("herz", () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "herz")));

    // ── Creative-Tab ──────────────────────────────────────────────────────────
    public static final RegistryObject<CreativeModeTab> DORF4_TAB =
            CREATIVE_MODE_TABS.register(MODID, () -> CreativeModeTab.builder()
                    .withTabsBefore(CreativeModeTabs.f_256797_)
                    .m_257941_(Component.m_237115_("itemGroup.dorf4mod"))
                    .m_257737_(() -> PHONE_ITEM.get().m_7968_())
                    .m_257501_((parameters, output) -> {
                        // The tab lists its contents explicitly and in this order, so a newly
                        // registered item shows up in the tab only once it is added here. These
                        // get() calls run when the tab's contents are built, after the item
                        // register has fired.
                        output.m_246326_(PHONE_ITEM.get());
                        output.m_246326_(SIM_CARD.get());
                        output.m_246326_(AUSWEIS.get());
                        output.m_246326_(FUEHRERSCHEIN.get());
                        output.m_246326_(POLICE_TABLET.get());
                        output.m_246326_(FIRE_TABLET.get());
                        output.m_246326_(DIAGNOSE_SCANNER.get());

                        output.m_246326_(BANK_VAULT_ITEM.get());
                        output.m_246326_(CREDIT_CARD.get());
                        output.m_246326_(COMPANY_BANK_CARD.get());
                        output.m_246326_(BANK_TERMINAL.get());
                        output.m_246326_(TABLET.get());
                        output.m_246326_(WAFFENSCHEIN.get());
                        output.m_246326_(DNA_STAB.get());
                        output.m_246326_(DNA_TESTKIT.get());
                        // Currency comes last: the coin first, then the notes in ascending value
                        // from 5 to 500.
                        output.m_246326_(EURO_COIN.get());
                        output.m_246326_(EURO_5.get());
                        output.m_246326_(EURO_10.get());
                        output.m_246326_(EURO_20.get());
                        output.m_246326_(EURO_50.get());
                        output.m_246326_(EURO_100.get());
                        output.m_246326_(EURO_200.get());
                        output.m_246326_(EURO_500.get());
                    })
                    .m_257652_());

    // ── Konstruktor ───────────────────────────────────────────────────────────
    public ExampleMod(FMLJavaModLoadingContext context) {
        // The registers and setup listeners hang on this mod bus, not on MinecraftForge.EVENT_BUS,
        // because registration and common setup are mod-bus events.
        IEventBus modEventBus = context.getModEventBus();
        modEventBus.addListener(this::commonSetup);

        // Without these calls the DeferredRegister suppliers never run, so every RegistryObject
        // above would stay empty and its get() would fail. The order of the five calls does not
        // matter for the suppliers shown, because each cross-register get() is deferred inside a
        // lambda.
        ITEMS.register(modEventBus);
        BLOCKS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
        SOUNDS.register(modEventBus);

        // Registering this instance on the Forge bus delivers ServerStartingEvent to the
        // @SubscribeEvent method below. That method is non-static, so the instance, not the class,
        // has to be registered.
        MinecraftForge.EVENT_BUS.register(this);

        // Config.SPEC is tied to the COMMON config type here. The listener added next calls
        // NetworkHandler.registerMessages during FMLCommonSetupEvent, alongside commonSetup.
        context.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // Netzwerk
        modEventBus.addListener((FMLCommonSetupEvent e) ->
            NetworkHandler.registerMessages()
        );
    }

    /**
     * Only logs; the network setup for the same event runs in the separate lambda added in the
     * constructor.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("Dorf 4 Mod - Common Setup");
    }

    /**
     * Runs on the Forge bus as the server starts and only logs a line.
     */
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("HELLO from server starting");
    }
}
