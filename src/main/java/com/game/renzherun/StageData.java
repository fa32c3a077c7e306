/*
 * Fixed lookup tables of drawable ids, tile maps and numbers, held as final fields; GameRunner
 * builds one instance and hands it to both game screens. Five tables have 30 entries each, so one
 * index 0–29 picks matching entries from all of them: backgroundSprites, tileMaps, the
 * non-sentinel stageOffsets, tileSizes and tileScales. elementSprites is a separate 43-entry
 * table.
 */
package com.game.renzherun;

public class StageData 
{
	/**
	 * Index order is not name order: 0 is stab00, 1–7 are 0100–0106, 8–14 are 0200–0206, 15–24 are
	 * 0300–0309, 25–33 are 0400–0408, then 34 is 0207, 35–37 are 030a–030c, 38–41 are 0500–0503
	 * and 42 is 0600. Appending keeps existing indexes; inserting shifts every later one.
	 */
	public final int[] elementSprites = new int[] {R.drawable.act_elements_stab00, R.drawable.act_elements0100, R.drawable.act_elements0101, R.drawable.act_elements0102, R.drawable.act_elements0103, R.drawable.act_elements0104, R.drawable.act_elements0105, R.drawable.act_elements0106 , 
			R.drawable.act_elements0200, R.drawable.act_elements0201, R.drawable.act_elements0202,
			R.drawable.act_elements0203, R.drawable.act_elements0204, R.drawable.act_elements0205,
			R.drawable.act_elements0206, R.drawable.act_elements0300, R.drawable.act_elements0301,
			R.drawable.act_elements0302, R.drawable.act_elements0303, R.drawable.act_elements0304,
			R.drawable.act_elements0305, R.drawable.act_elements0306, R.drawable.act_elements0307,
			R.drawable.act_elements0308, R.drawable.act_elements0309, R.drawable.act_elements0400,
			R.drawable.act_elements0401, R.drawable.act_elements0402, R.drawable.act_elements0403,
			R.drawable.act_elements0404, R.drawable.act_elements0405, R.drawable.act_elements0406,
			R.drawable.act_elements0407, R.drawable.act_elements0408, R.drawable.act_elements0207,
			R.drawable.act_elements030a, R.drawable.act_elements030b, R.drawable.act_elements030c,
			R.drawable.act_elements0500, R.drawable.act_elements0501, R.drawable.act_elements0502,
			R.drawable.act_elements0503, R.drawable.act_elements0600};
	
	/**
	 * Runs of one image line up with the tileMaps groups: indexes 0–7 use bg_0100, 8–14 bg_0200,
	 * 15–21 bg_0300 and 22–29 bg_0400.
	 */
	public final int[] backgroundSprites = new int[] {
			R.drawable.act_bg_0100, R.drawable.act_bg_0100, R.drawable.act_bg_0100, R.drawable.act_bg_0100, 
			R.drawable.act_bg_0100, R.drawable.act_bg_0100, R.drawable.act_bg_0100, R.drawable.act_bg_0100, 
			R.drawable.act_bg_0200, R.drawable.act_bg_0200, R.drawable.act_bg_0200, R.drawable.act_bg_0200,
			R.drawable.act_bg_0200, R.drawable.act_bg_0200, R.drawable.act_bg_0200, R.drawable.act_bg_0300,
			R.drawable.act_bg_0300, R.drawable.act_bg_0300, R.drawable.act_bg_0300, R.drawable.act_bg_0300,
			R.drawable.act_bg_0300, R.drawable.act_bg_0300, R.drawable.act_bg_0400, R.drawable.act_bg_0400, 
			R.drawable.act_bg_0400, R.drawable.act_bg_0400, R.drawable.act_bg_0400, R.drawable.act_bg_0400, 
			R.drawable.act_bg_0400, R.drawable.act_bg_0400};
	
	/**
	 * Group sizes are 8, 7, 7 and 8, giving 30 maps; changing a group's size shifts the matching
	 * index in every other 30-entry table.
	 */
	public final short[][] tileMaps = new short[][] {
			TileMapGroup1.map1,
			TileMapGroup1.map2,
			TileMapGroup1.map3,
			TileMapGroup1.map4,
			TileMapGroup1.map5,
			TileMapGroup1.map6,
			TileMapGroup1.map7,
			TileMapGroup1.map8,
			TileMapGroup2.map1,
			TileMapGroup2.map2,
			TileMapGroup2.map3,
			TileMapGroup2.map4,
			TileMapGroup2.map5,
			TileMapGroup2.map6,
			TileMapGroup2.map7,
			TileMapGroup3.map1,
			TileMapGroup3.map2,
			TileMapGroup3.map3,
			TileMapGroup3.map4,
			TileMapGroup3.map5,
			TileMapGroup3.map6,
			TileMapGroup3.map7,
			TileMapGroup4.map1,
			TileMapGroup4.map2,
			TileMapGroup4.map3,
			TileMapGroup4.map4,
			TileMapGroup4.map5,
			TileMapGroup4.map6,
			TileMapGroup4.map7,
			TileMapGroup4.map8};
	
	/**
	 * Offsets rise strictly, so the difference between neighbours is an entry's length: entry 0
	 * spans 7130 and entry 1 spans 14978 - 7130 = 7848.
	 */
	private final int stageOffset0 = 0;
	private final int stageOffset1 = 7130;
	private final int stageOffset2 = 14978;
	private final int stageOffset3 = 22978;
	private final int stageOffset4 = 29866;
	private final int stageOffset5 = 36266;
	private final int stageOffset6 = 40986;
	private final int stageOffset7 = 48028;
	private final int stageOffset8 = 54368;
	private final int stageOffset9 = 58698;
	private final int stageOffset10 = 66498;
	private final int stageOffset11 = 71703;
	private final int stageOffset12 = 76203;
	private final int stageOffset13 = 84403;
	private final int stageOffset14 = 90460;
	private final int stageOffset15 = 96810;
	private final int stageOffset16 = 106539;
	private final int stageOffset17 = 111617;
	private final int stageOffset18 = 116817;
	private final int stageOffset19 = 125637;
	private final int stageOffset20 = 133137;
	private final int stageOffset21 = 139167;
	private final int stageOffset22 = 144457;
	private final int stageOffset23 = 149424;
	private final int stageOffset24 = 156594;
	private final int stageOffset25 = 163682;
	private final int stageOffset26 = 169052;
	private final int stageOffset27 = 175542;
	private final int stageOffset28 = 185537;
	private final int stageOffset29 = 195677; 
	
	// Terminated by -1
	public final int[] stageOffsets = new int[] {
			stageOffset0,
			stageOffset1, 
			stageOffset2, 
			stageOffset3, 
			stageOffset4, 
			stageOffset5, 
			stageOffset6, 
			stageOffset7, 
			stageOffset8,
			stageOffset9, 
			stageOffset10,
			stageOffset11,
			stageOffset12,
			stageOffset13,
			stageOffset14, 
			stageOffset15, 
			stageOffset16, 
			stageOffset17, 
			stageOffset18, 
			stageOffset19, 
			stageOffset20, 
			stageOffset21, 
			stageOffset22, 
			stageOffset23, 
			stageOffset24, 
			stageOffset25, 
			stageOffset26, 
			stageOffset27, 
			stageOffset28, 
			stageOffset29,
			-1};
	
	/**
	 * Bounds the last entry, which has no following offset: 207477 - 195677 = 11800.
	 */
	public final int stageDataEnd = 207477;
	/**
	 * Holds the same -1 that closes stageOffsets.
	 */
	public final int sentinelOffset = -1;
	
	/**
	 * Thirty pairs, one per index 0–29, in the same order as tileMaps.
	 */
	public final int[][] tileSizes = new int[][] {
			{284, 165}, {212, 188}, {126, 248}, {80, 200}, {90, 200},
			{186, 206}, {228, 158}, {168, 200}, {156, 166}, {143, 239},
			{106, 165}, {181, 181}, {120, 167}, {211, 217}, {48, 242},
			{208, 194}, {130, 180}, {100, 183}, {140, 224}, {176, 176},
			{143, 173}, {136, 169}, {50, 236}, {45, 189}, {206, 175},
			{186, 188}, {134, 160}, {127, 228}, {103, 174}, {135, 180}};
	
	 /**
	  * Thirty values, one per index 0–29; they do not rise steadily, e.g. index 18 is 10.5 and
	  * index 19 is 8.0.
	  */
	 public final float[] tileScales = new float[] {
		        4.5f, 
		        5.0f, 
		        5.2f, 
		        5.2f, 
		        5.5f, 
		        5.5f, 
		        5.5f, 
		        7.0f, 
		        6.0f, 
		        6.5f, 
		        7.0f, 
		        7.5f,
		        7.5f,
		        7.5f, 
		        8.0f, 
		        8.0f, 
		        8.5f, 
		        10.5f,
		        10.5f, 
		        8.0f, 
		        9.0f, 
		        9.0f, 
		        8.0f, 
		        9.5f, 
		        12.0f, 
		        12.5f,
		        12.5f, 
		        18.0f,
		        18.0f, 
		        19.0f };
}
