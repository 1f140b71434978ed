/*
 * Fixed numbers the game reads: sizes scaled from screen height, byte codes for states, modes,
 * difficulty, targeting and sorting, enemy and equipment tables, and per-level house and enemy
 * tables. Each per-level table has one row per level, three in all. levelSizes gives a row's
 * lengths: first the houses shared by houseX, houseY and houseFrames, then the enemies shared
 * by enemyY, enemyX, enemyKinds and enemyDirections.
 */
package obrevio;

/*在Java中接口默认属性是public static final的
 * 实际使用需要注意BYTE,SHORT等
 * */
interface GameData {
	final byte NONE = -1;
	/**
	 * Integer division happens before the byte cast, so a 320-pixel screen gives 3 and the first
	 * enemy templates below get 5.
	 */
	final byte UNIT_SIZE = (byte) (NuggetWarCanvas.screenHeight / 100);
	final byte TILE_WIDTH = 50;
	final byte TILE_HEIGHT = 50;
	/**
	 * A sixteenth of screen height; at 320 this is 20 and BIG_GRID_STEP is 40. The byte cast holds
	 * only while results stay below 128.
	 */
	final byte GRID_STEP = (byte) (NuggetWarCanvas.screenHeight >> 4);
	final byte BIG_GRID_STEP = (byte) (NuggetWarCanvas.screenHeight >> 3);
	final byte LANE_HEIGHT = GRID_STEP;
	final short WAVE_INTERVAL = 3000;
	/**
	 * Shares -1 with NONE, so the two compare equal.
	 */
	final byte NO_TARGET = NONE;
	final byte STATE_IDLE = 0;
	final byte STATE_ACTIVE = 1;
	final byte STATE_DONE = 2;
	/**
	 * Matches the -2 that Item.nextState returns while it is still counting.
	 */
	final byte RESULT_SKIP = -2;
	final byte RESULT_ABORT = -3;
	final byte MODE_NORMAL = 0;
	final byte MODE_BLAST = 1;
	final byte MODE_SLOW = 2;
	final byte MODE_FREEZE = 3;
	final byte MODE_POISON = 4;
	final byte MODE_CHAIN = 5;
	final byte MODE_SPLASH = 6;
	final byte MODE_PIERCE = 7;
	final byte MAX_LEVEL = 10;
	final byte DIFFICULTY_EASY = 0;
	final byte DIFFICULTY_NORMAL = 1;
	final byte DIFFICULTY_HARD = 2;
	final byte DIFFICULTY_EXPERT = 3;
	final byte DIFFICULTY_NIGHTMARE = 4;
	final byte DIFFICULTY_HELL = 5;
	final byte PHASE_MOVE = 0;
	final byte PHASE_WAIT = 1;
	final byte TARGET_FIRST = 0;
	final byte TARGET_LAST = 1;
	final byte TARGET_STRONG = 2;
	final byte TARGET_CLOSE = 3;
	final byte SORT_NONE = 0;
	final byte SORT_ASC = 1;
	final byte SORT_DESC = 2;
	final byte SORT_RANDOM = 3;
	final byte SORT_LAST = 4;

	/**
	 * Fourteen templates, indices 0 to 13, the same span as the enemyKinds values; the first eight
	 * take UNIT_SIZE plus 2 to 4 as third argument, the rest take 0.
	 */
	final Enemy[] enemyTypes = {
			new Enemy(0, 0, UNIT_SIZE+2, 100, new byte[]{2,6}),
			new Enemy(0, 0, UNIT_SIZE+2, 180, new byte[]{2,6}),
			new Enemy(0, 1, UNIT_SIZE+3, 140, new byte[]{2,6}),
			new Enemy(0, 1, UNIT_SIZE+3, 160, new byte[]{2,6}),
			new Enemy(0, 2, UNIT_SIZE+4, 160, new byte[]{2,6}),
			new Enemy(0, 2, UNIT_SIZE+4, 160, new byte[]{2,6}),
			new Enemy(0, 3, UNIT_SIZE+3, 160, new byte[]{2,6}),
			new Enemy(0, 3, UNIT_SIZE+3, 260, new byte[]{2,6}),
			new Enemy(1, 4, 0, 300, new byte[]{2,6}),
			new Enemy(1, 4, 0, 500, new byte[]{2,6}),
			new Enemy(1, 4, 0, 1300, new byte[]{2,6}),
			new Enemy(1, 5, 0, 500, new byte[]{2,6}),
			new Enemy(1, 5, 0, 1000, new byte[]{2,6}),
			new Enemy(1, 5, 0, 1500, new byte[]{2,6}),
	};
	/**
	 * Nineteen entries, indices 0 to 18; Projectile.update subtracts items[type].damage from an
	 * enemy's health, so a projectile's type must index here.
	 */
	final EquipInfo items[] = {
			new EquipInfo(3,0,0,50,"药品50"),
			new EquipInfo(3,0,0,100,"药品100"),

			new EquipInfo(0,1,0,0,"弹弓"),
			new EquipInfo(0,1,2,0,"强化弓"),
			new EquipInfo(0,1,3,0,"投石器"),
			new EquipInfo(2,1,0,70,"碎石"),
			new EquipInfo(2,1,1,100,"钢珠"),
			new EquipInfo(2,1,2,150,"陨石"),
			new EquipInfo(1,1,0,170,"大狂笑啸"),
			new EquipInfo(1,1,3,250,"突袭轮"),
			new EquipInfo(1,1,1,200,"无极波"),
			new EquipInfo(1,1,2,550,"花石雨"),
			
			new EquipInfo(4,2,0,0,"藏宝图"),
			new EquipInfo(4,3,0,100,"宝石"),
			new EquipInfo(4,3,0,200,"良宝石"),
			new EquipInfo(4,3,0,500,"优宝石"),
			new EquipInfo(4,4,0,1000,"夜明珠"),
			new EquipInfo(4,5,0,1500,"金锭刀"),
			new EquipInfo(4,6,0,2000,"翡翠链"),
	};

	final short MAX_HP = 200;
	final short START_MONEY = 1200;
	/**
	 * Pool sizes: a level has up to 26 enemies and up to 28 houses stand on a 300-pixel screen.
	 */
	final byte MAX_ENTITIES = 30;
	final byte MAX_HOUSES = 30;
	final byte MAX_PICKUPS = 30;
	/**
	 * House count, then enemy count: level 0 has 64 houses and 24 enemies, which are its row
	 * lengths in the tables below.
	 */
	final byte levelSizes[][] = {{64,24},{76,26},{79,24}};
	/**
	 * House X values run from -24 to 196, so some houses lie left of zero.
	 */
	final short houseX[][] = {
			{
				0,132,151,96,64,128,32,160,0,192,11,132,87,131,44,131,158,44,11,80,44,131,44,131,44,62,142,15,168,0,32,64,96,
				128,160,192,50,113,0,32,64,96,128,160,192,61,123,137,39,51,0,84,168,0,84,168,127,0,84,168,0,84,168,35,
			}, { 168,0,20,0,26,154,186,15,137,169,120,152,96,104,136,168,87,119,70,102,121,0,53,85,36,68,168,19,51,2,34,
			159,57,-14,18,0,160,167,157,-16,64,-16,144,-15,168,-5,136,104,72,168,40,8,-24,14,27,188,149,172,86,157,189,142,
			174,0,16,127,158,180,112,144,0,97,129,67,80,112,

		}, { 168,155,0,32,64,0,26,96,128,160,26,108,28,41,129,168,0,41,136,104,72,42,41,17,
			23,168,196,0,37,144,37,77,37,151,127,153,38,0,159,0,32,64,96,128,160,192,36,150,
			66,36,150,120,36,150,36,150,68,156,140,103,0,158,139,158,38,98,157,0,136,75,134,39,168,-24,8,136,40,104,72
		},
	};
	/**
	 * Rows never decrease, which orders the houses along Y; row 0 climbs from 28 to 1156.
	 */
	final 	short houseY [][] = {
			{
				28,28,28,106,120,120,138,138,158,158,210,210,253,253,298,298,328,342,360,377,386,425,430,468,512,512,557,600,628,638,656,674,692,
						692,710,728,731,769,785,802,820,820,838,839,857,863,888,955,965,970,1024,1024,1024,1068,1068,1068,1068,1112,1112,1112,1156,1156,1156,1156,
			},{
				0,10,16,41,41,44,44,60,88,88,132,132,143,176,176,182,220,220,264,264,278,300,307,307,351,351,364,395,395,439,439,449,
				451,483,483,527,542,555,555,571,631,632,657,676,716,720,733,733,751,760,769,786,803,843,846,861,904,904,916,948,948,992,992,997,1000,
				1035,1035,1035,1079,1079,1113,1123,1123,1154,1167,1167
			},{
				16,27,29,29,47,64,64,64,83,101,108,113,152,196,202,225,229,240,245,264,283,284,285,346,360,360,360,369,404,437,448,448,492,
				507,517,528,536,556,600,646,661,661,661,661,661,661,695,695,708,739,739,770,783,783,827,827,849,871,884,887,889,891,903,907,947,974,982,1003,
				1017,1055,1066,1103,1130,1130,1147,1149,1166,1167,1184
			}
	};
	/**
	 * One frame per house, not per enemy: the rows hold 64, 76 and 79 entries.
	 */
	final  byte houseFrames[][]= {
			{0,0,0,5,3,2,3,2,3,2,0,1,0,1,1,1,0,1,0,0,1,1,1,1,0,0,0,0,0,2,2,2,4,2,2,2,0,0,5,2,4,2,2,5,4,0,0,0,0,0,1,1,1,1,1,1,0,1,1,1,1,1,1,0},
			{6,0,0,0,0,6,7,0,6,7,6,7,8,6,7,0,6,7,6,7,8,0,6,7,6,7,0,6,7,6,7,0,8,6,7,7,0,0,0,7,0,2,0,1,3,1,4,3,3,0,3,3,4,0,0,6,8,6,0,6,7,6,7,0,0,6,7,8,6,7,0,6,7,8,6,7},
			{0,0,4,2,2,0,1,2,2,2,1,0,9,1,9,5,0,1,3,3,3,1,9,0,0,0,1,0,1,9,1,0,1,0,0,0,9,0,0,5,4,4,4,4,4,4,1,1,0,1,1,0,1,1,1,1,0,0,0,9,0,0,0,0,9,0,9,0,0,0,9,9,5,2,2,3,2,3,4}};

	/**
	 * Enemy Y values are ascending and on the same scale as houseY; the rows hold 24, 26 and 24
	 * entries.
	 */
	final short enemyY[][]={
			{73,91,117,190,205,299,302,425,429,442,518,562,624,679,701,737,784,884,902,984,1034,1084,1119,1173},
			{0,71,132,156,219,242,275,292,351,395,420,506,554,661,691,740,806,827,894,921,946,1000,1049,1094,1148,1158},
			{9,25,74,158,174,258,266,327,328,342,391,473,477,616,636,722,746,821,904,958,1009,1070,1101,1162},
	};
	/**
	 * Level 0's first enemy, at y 73, stands at x 99; level 2 has x 0 at indices 8 and
	 * 15.
	 */
	final short enemyX[][] ={
			{99,12,172,58,141,51,143,12,141,52,103,35,61,156,25,138,57,168,35,105,176,44,51,107},
			{42,113,44,79,54,161,27,150,138,17,121,136,40,126,92,8,157,52,98,25,149,157,21,89,34,157},
			{52,124,32,137,65,41,161,76,0,147,104,117,41,123,36,0,124,88,27,137,72,17,164,80},
	};
	/**
	 * Values run from 0 to 13 and stay within enemyTypes' indices.
	 */
	final byte enemyKinds[][] = {
			{0,0,0,0,8,0,8,0,8,0,0,8,0,0,3,8,0,8,8,3,8,0,8,10},
			{2,2,2,8,2,2,2,2,8,2,2,2,10,5,2,8,5,2,8,5,8,0,2,0,8,12},
			{4,4,6,4,6,11,4,6,6,11,4,6,4,4,11,6,5,0,4,11,8,11,0,13} 
	};
	/**
	 * Every entry is 0.
	 */
	final byte enemyDirections [][]={
			{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
			{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
			{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}
	};
	/**
	 * Implicitly final even without the keyword; only the references are fixed, so the elements of
	 * this and every array here stay writable. Some of the 46 strings start with a space.
	 */
	String names[] = {
			"亚伦","亚伯","克利娅","阿尔瓦","亚力克斯","艾伦","安得鲁","本杰明","比尔","鲍博","卡尔","卡里","艾里克","福瑞德","卡尔","加里","艾文","格伦达"
			,"雨朵","伊凡"," 杰克","吉姆","乔迪","约翰","肯塔基","格林","利昂"," 洛纳","卢克","马克","马尔斯"," 迈克"," 尼尔","保罗","里德",
			"雷克斯","罗伊","萨姆","汤姆","范艾伦","艾达","艾米","安娜","伊娃","伊夫","艾维"
	};
	/**
	 * Rows hold 24, 26 and 26 entries, valued from -1, the same as NONE, up to 18, the last index
	 * of items.
	 */
	final byte treasures[][] ={
			{12,0,-1,3,15,3,14,6,13,-1,13,10,0,14,-1,4,13,-1,14,6,13,8,13,17},
			{12,0,3,2,13,-1,5,15,16,14,9,-1,4,15,0,1,2,-1,4,5,13,14,8,-1,15,16 },
			{12,0,-1,2,3,4,13,-1,7,8,9,5,16,10,14,1,15,3,17,5,-1,7,8,-1,10,18},
	};
	
}
