/*
 * Holds fixed integer data and no behaviour: 339 int constants, INDEX_1 to INDEX_339, with values
 * from 0 to 71, and 142 int arrays, ARRAY_1 to ARRAY_142, whose entries lie either near 16.84
 * million or just above 2.13 billion. Other code reads the fields by name; nothing here computes
 * anything or links one field to another. The INDEX values are compile-time constants, so javac
 * copies them into each class that reads them, and a change here reaches that class only after it
 * is recompiled. The arrays are built once when the class initializes, and every reader shares
 * them.
 */
package app.resources;

/**
 * Lista de Ids de recursos
 */
public final class ResourceIds
{
	/**
	 * From INDEX_5 on, every few constants one holds a value of 44 or more, and that value rises
	 * by one each time: INDEX_5 is 44, INDEX_10 is 45, INDEX_16 is 46, INDEX_21 is 47, and so on
	 * up to 59 at INDEX_89. The constants in between stay below 44.
	 */
	public final static int INDEX_1 = 19;

	/**
	 * Equal values are common here: INDEX_2 and INDEX_14 are both 0, and INDEX_3 and INDEX_7 are
	 * both 1. A value therefore cannot tell which constant it came from. Java also rejects a
	 * switch that uses two equal constants as case labels, because the labels would be duplicates.
	 */
	public final static int INDEX_2 = 0;

	public final static int INDEX_3 = 1;

	public final static int INDEX_4 = 8;

	public final static int INDEX_5 = 44;

	public final static int INDEX_6 = 20;

	public final static int INDEX_7 = 1;

	public final static int INDEX_8 = 2;

	public final static int INDEX_9 = 9;

	public final static int INDEX_10 = 45;

	public final static int INDEX_11 = 21;

	public final static int INDEX_12 = 2;

	public final static int INDEX_13 = 3;

	/**
	 * If 0 is used as an array position, it is valid for every non-empty array below. On the empty
	 * ARRAY_4 or ARRAY_14 it throws ArrayIndexOutOfBoundsException.
	 */
	public final static int INDEX_14 = 0;

	public final static int INDEX_15 = 10;

	public final static int INDEX_16 = 46;

	public final static int INDEX_17 = 23;

	public final static int INDEX_18 = 1;

	public final static int INDEX_19 = 0;

	public final static int INDEX_20 = 12;

	public final static int INDEX_21 = 47;

	public final static int INDEX_22 = 0;

	public final static int INDEX_23 = 1;

	public final static int INDEX_24 = 2;

	public final static int INDEX_25 = 1;

	public final static int INDEX_26 = 14;

	public final static int INDEX_27 = 48;

	public final static int INDEX_28 = 1;

	public final static int INDEX_29 = 2;

	public final static int INDEX_30 = 3;

	public final static int INDEX_31 = 2;

	public final static int INDEX_32 = 49;

	public final static int INDEX_33 = 0;

	public final static int INDEX_34 = 3;

	public final static int INDEX_35 = 4;

	public final static int INDEX_36 = 3;

	public final static int INDEX_37 = 0;

	public final static int INDEX_38 = 50;

	public final static int INDEX_39 = 1;

	public final static int INDEX_40 = 0;

	public final static int INDEX_41 = 4;

	public final static int INDEX_42 = 4;

	public final static int INDEX_43 = 51;

	public final static int INDEX_44 = 2;

	public final static int INDEX_45 = 1;

	public final static int INDEX_46 = 6;

	public final static int INDEX_47 = 5;

	public final static int INDEX_48 = 0;

	public final static int INDEX_49 = 52;

	public final static int INDEX_50 = 3;

	public final static int INDEX_51 = 0;

	public final static int INDEX_52 = 2;

	public final static int INDEX_53 = 7;

	public final static int INDEX_54 = 6;

	public final static int INDEX_55 = 1;

	public final static int INDEX_56 = 53;

	public final static int INDEX_57 = 4;

	public final static int INDEX_58 = 1;

	public final static int INDEX_59 = 8;

	public final static int INDEX_60 = 7;

	public final static int INDEX_61 = 2;

	public final static int INDEX_62 = 54;

	public final static int INDEX_63 = 5;

	public final static int INDEX_64 = 2;

	public final static int INDEX_65 = 9;

	public final static int INDEX_66 = 8;

	public final static int INDEX_67 = 3;

	public final static int INDEX_68 = 55;

	public final static int INDEX_69 = 6;

	public final static int INDEX_70 = 3;

	public final static int INDEX_71 = 9;

	public final static int INDEX_72 = 4;

	public final static int INDEX_73 = 56;

	public final static int INDEX_74 = 7;

	public final static int INDEX_75 = 4;

	public final static int INDEX_76 = 0;

	public final static int INDEX_77 = 5;

	public final static int INDEX_78 = 57;

	public final static int INDEX_79 = 8;

	public final static int INDEX_80 = 5;

	public final static int INDEX_81 = 1;

	public final static int INDEX_82 = 6;

	public final static int INDEX_83 = 58;

	public final static int INDEX_84 = 9;

	public final static int INDEX_85 = 6;

	public final static int INDEX_86 = 2;

	public final static int INDEX_87 = 2;

	public final static int INDEX_88 = 7;

	public final static int INDEX_89 = 59;

	public final static int INDEX_90 = 10;

	public final static int INDEX_91 = 7;

	public final static int INDEX_92 = 3;

	public final static int INDEX_93 = 3;

	public final static int INDEX_94 = 8;

	/**
	 * The rising series of large values resumes here at 62, after 59 at INDEX_89, and goes on to
	 * 71 at INDEX_159.
	 */
	public final static int INDEX_95 = 62;

	public final static int INDEX_96 = 11;

	public final static int INDEX_97 = 8;

	public final static int INDEX_98 = 0;

	public final static int INDEX_99 = 4;

	public final static int INDEX_100 = 0;

	public final static int INDEX_101 = 4;

	public final static int INDEX_102 = 9;

	public final static int INDEX_103 = 63;

	public final static int INDEX_104 = 9;

	public final static int INDEX_105 = 1;

	public final static int INDEX_106 = 5;

	public final static int INDEX_107 = 1;

	public final static int INDEX_108 = 5;

	public final static int INDEX_109 = 10;

	public final static int INDEX_110 = 64;

	public final static int INDEX_111 = 1;

	public final static int INDEX_112 = 10;

	public final static int INDEX_113 = 2;

	public final static int INDEX_114 = 6;

	public final static int INDEX_115 = 2;

	public final static int INDEX_116 = 6;

	public final static int INDEX_117 = 11;

	public final static int INDEX_118 = 65;

	public final static int INDEX_119 = 2;

	public final static int INDEX_120 = 11;

	public final static int INDEX_121 = 3;

	public final static int INDEX_122 = 7;

	public final static int INDEX_123 = 3;

	public final static int INDEX_124 = 12;

	public final static int INDEX_125 = 66;

	public final static int INDEX_126 = 3;

	public final static int INDEX_127 = 12;

	public final static int INDEX_128 = 8;

	public final static int INDEX_129 = 4;

	public final static int INDEX_130 = 13;

	public final static int INDEX_131 = 67;

	public final static int INDEX_132 = 4;

	public final static int INDEX_133 = 13;

	public final static int INDEX_134 = 9;

	public final static int INDEX_135 = 14;

	public final static int INDEX_136 = 68;

	public final static int INDEX_137 = 5;

	public final static int INDEX_138 = 14;

	/**
	 * INDEX_139, INDEX_140 and INDEX_141 all hold 0, so they are interchangeable by value. Editing
	 * one leaves the other two unchanged.
	 */
	public final static int INDEX_139 = 0;

	public final static int INDEX_140 = 0;

	public final static int INDEX_141 = 0;

	public final static int INDEX_142 = 15;

	public final static int INDEX_143 = 69;

	public final static int INDEX_144 = 6;

	public final static int INDEX_145 = 15;

	public final static int INDEX_146 = 1;

	public final static int INDEX_147 = 1;

	public final static int INDEX_148 = 1;

	public final static int INDEX_149 = 16;

	public final static int INDEX_150 = 70;

	public final static int INDEX_151 = 7;

	public final static int INDEX_152 = 16;

	public final static int INDEX_153 = 0;

	public final static int INDEX_154 = 2;

	public final static int INDEX_155 = 0;

	public final static int INDEX_156 = 2;

	public final static int INDEX_157 = 2;

	public final static int INDEX_158 = 17;

	/**
	 * 71 is the largest value among the INDEX constants. Java array positions start at 0, so as a
	 * position 71 fits only arrays of length 72 or more. Here those are ARRAY_19, ARRAY_38,
	 * ARRAY_39, ARRAY_41, ARRAY_66 and ARRAY_132.
	 */
	public final static int INDEX_159 = 71;

	public final static int INDEX_160 = 8;

	public final static int INDEX_161 = 17;

	public final static int INDEX_162 = 1;

	public final static int INDEX_163 = 3;

	public final static int INDEX_164 = 1;

	public final static int INDEX_165 = 3;

	public final static int INDEX_166 = 3;

	/**
	 * From here on, many values come in pairs of nearby constants. For example, INDEX_167 and
	 * INDEX_168 are both 18, INDEX_173 and INDEX_175 are both 19, and INDEX_181 and INDEX_184 are
	 * both 20.
	 */
	public final static int INDEX_167 = 18;

	public final static int INDEX_168 = 18;

	public final static int INDEX_169 = 4;

	public final static int INDEX_170 = 2;

	public final static int INDEX_171 = 4;

	public final static int INDEX_172 = 4;

	public final static int INDEX_173 = 19;

	public final static int INDEX_174 = 0;

	public final static int INDEX_175 = 19;

	public final static int INDEX_176 = 0;

	public final static int INDEX_177 = 5;

	public final static int INDEX_178 = 3;

	public final static int INDEX_179 = 5;

	public final static int INDEX_180 = 5;

	public final static int INDEX_181 = 20;

	public final static int INDEX_182 = 1;

	public final static int INDEX_183 = 0;

	public final static int INDEX_184 = 20;

	public final static int INDEX_185 = 1;

	public final static int INDEX_186 = 4;

	public final static int INDEX_187 = 6;

	public final static int INDEX_188 = 6;

	public final static int INDEX_189 = 21;

	public final static int INDEX_190 = 2;

	public final static int INDEX_191 = 1;

	public final static int INDEX_192 = 21;

	public final static int INDEX_193 = 2;

	public final static int INDEX_194 = 0;

	public final static int INDEX_195 = 6;

	public final static int INDEX_196 = 7;

	public final static int INDEX_197 = 7;

	public final static int INDEX_198 = 22;

	public final static int INDEX_199 = 2;

	public final static int INDEX_200 = 22;

	public final static int INDEX_201 = 3;

	public final static int INDEX_202 = 1;

	public final static int INDEX_203 = 7;

	public final static int INDEX_204 = 8;

	public final static int INDEX_205 = 8;

	public final static int INDEX_206 = 23;

	public final static int INDEX_207 = 23;

	public final static int INDEX_208 = 4;

	public final static int INDEX_209 = 2;

	public final static int INDEX_210 = 8;

	public final static int INDEX_211 = 9;

	public final static int INDEX_212 = 9;

	public final static int INDEX_213 = 24;

	public final static int INDEX_214 = 0;

	public final static int INDEX_215 = 24;

	public final static int INDEX_216 = 5;

	public final static int INDEX_217 = 3;

	public final static int INDEX_218 = 9;

	public final static int INDEX_219 = 10;

	public final static int INDEX_220 = 25;

	public final static int INDEX_221 = 1;

	public final static int INDEX_222 = 25;

	public final static int INDEX_223 = 6;

	public final static int INDEX_224 = 4;

	public final static int INDEX_225 = 10;

	public final static int INDEX_226 = 11;

	public final static int INDEX_227 = 26;

	public final static int INDEX_228 = 2;

	public final static int INDEX_229 = 26;

	public final static int INDEX_230 = 7;

	public final static int INDEX_231 = 5;

	public final static int INDEX_232 = 12;

	public final static int INDEX_233 = 27;

	public final static int INDEX_234 = 3;

	public final static int INDEX_235 = 27;

	public final static int INDEX_236 = 8;

	public final static int INDEX_237 = 6;

	public final static int INDEX_238 = 13;

	public final static int INDEX_239 = 28;

	public final static int INDEX_240 = 0;

	public final static int INDEX_241 = 4;

	public final static int INDEX_242 = 28;

	public final static int INDEX_243 = 9;

	public final static int INDEX_244 = 7;

	public final static int INDEX_245 = 29;

	public final static int INDEX_246 = 1;

	public final static int INDEX_247 = 5;

	public final static int INDEX_248 = 29;

	public final static int INDEX_249 = 10;

	public final static int INDEX_250 = 8;

	public final static int INDEX_251 = 0;

	public final static int INDEX_252 = 30;

	public final static int INDEX_253 = 2;

	public final static int INDEX_254 = 6;

	public final static int INDEX_255 = 30;

	public final static int INDEX_256 = 11;

	public final static int INDEX_257 = 9;

	public final static int INDEX_258 = 1;

	public final static int INDEX_259 = 31;

	public final static int INDEX_260 = 3;

	public final static int INDEX_261 = 7;

	public final static int INDEX_262 = 31;

	public final static int INDEX_263 = 12;

	public final static int INDEX_264 = 10;

	public final static int INDEX_265 = 0;

	public final static int INDEX_266 = 32;

	public final static int INDEX_267 = 4;

	public final static int INDEX_268 = 8;

	public final static int INDEX_269 = 32;

	public final static int INDEX_270 = 15;

	public final static int INDEX_271 = 11;

	public final static int INDEX_272 = 0;

	public final static int INDEX_273 = 33;

	public final static int INDEX_274 = 5;

	public final static int INDEX_275 = 9;

	public final static int INDEX_276 = 33;

	public final static int INDEX_277 = 16;

	public final static int INDEX_278 = 12;

	public final static int INDEX_279 = 1;

	public final static int INDEX_280 = 34;

	public final static int INDEX_281 = 6;

	public final static int INDEX_282 = 10;

	public final static int INDEX_283 = 34;

	public final static int INDEX_284 = 13;

	public final static int INDEX_285 = 35;

	public final static int INDEX_286 = 7;

	public final static int INDEX_287 = 11;

	public final static int INDEX_288 = 35;

	public final static int INDEX_289 = 0;

	public final static int INDEX_290 = 14;

	public final static int INDEX_291 = 0;

	public final static int INDEX_292 = 36;

	public final static int INDEX_293 = 8;

	public final static int INDEX_294 = 12;

	public final static int INDEX_295 = 36;

	public final static int INDEX_296 = 15;

	public final static int INDEX_297 = 0;

	public final static int INDEX_298 = 0;

	public final static int INDEX_299 = 1;

	public final static int INDEX_300 = 37;

	public final static int INDEX_301 = 13;

	public final static int INDEX_302 = 37;

	public final static int INDEX_303 = 16;

	public final static int INDEX_304 = 1;

	public final static int INDEX_305 = 2;

	public final static int INDEX_306 = 38;

	public final static int INDEX_307 = 14;

	public final static int INDEX_308 = 39;

	public final static int INDEX_309 = 19;

	public final static int INDEX_310 = 2;

	public final static int INDEX_311 = 3;

	public final static int INDEX_312 = 39;

	public final static int INDEX_313 = 0;

	public final static int INDEX_314 = 15;

	public final static int INDEX_315 = 40;

	public final static int INDEX_316 = 20;

	public final static int INDEX_317 = 4;

	public final static int INDEX_318 = 40;

	public final static int INDEX_319 = 1;

	public final static int INDEX_320 = 16;

	public final static int INDEX_321 = 41;

	public final static int INDEX_322 = 0;

	public final static int INDEX_323 = 21;

	public final static int INDEX_324 = 0;

	public final static int INDEX_325 = 5;

	public final static int INDEX_326 = 41;

	public final static int INDEX_327 = 2;

	public final static int INDEX_328 = 17;

	public final static int INDEX_329 = 1;

	public final static int INDEX_330 = 1;

	public final static int INDEX_331 = 6;

	public final static int INDEX_332 = 42;

	public final static int INDEX_333 = 18;

	public final static int INDEX_334 = 2;

	public final static int INDEX_335 = 0;

	public final static int INDEX_336 = 2;

	public final static int INDEX_337 = 0;

	public final static int INDEX_338 = 7;

	/**
	 * The last constant holds 43, and nothing after INDEX_159 goes above it. The values from 44 to
	 * 71 that do occur all sit among INDEX_1 to INDEX_159.
	 */
	public final static int INDEX_339 = 43;

	/**
	 * The array reference is final, but its 29 entries can still be written, and any write is seen
	 * by every reader of ARRAY_1. Entries are in strictly ascending order, as in every non-empty
	 * array here. A binary search over it stays valid only as long as edits keep that order.
	 */
	public static final int[] ARRAY_1 = { 2130968698, 2130968706, 2130968707, 2130968923,
			2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130968968, 2130968996,
			2130968997, 2130969044, 2130969171, 2130969179, 2130969185, 2130969186, 2130969190,
			2130969211, 2130969235, 2130969371, 2130969512, 2130969585, 2130969604, 2130969605,
			2130969762, 2130969766, 2130969907, 2130969921 };

	/**
	 * A single entry, so 0 is its only valid position. The same value opens ARRAY_43, ARRAY_68 and
	 * ARRAY_101.
	 */
	public static final int[] ARRAY_2 = { 16842931 };

	/**
	 * One entry. The same value also appears in ARRAY_27, ARRAY_38, ARRAY_39 and ARRAY_41, among
	 * others.
	 */
	public static final int[] ARRAY_3 = { 16843071 };

	/**
	 * Empty: its length is 0, a loop over it runs zero times, and reading any position throws
	 * ArrayIndexOutOfBoundsException. ARRAY_14 is also empty but is a separate object, so ARRAY_4
	 * == ARRAY_14 is false.
	 */
	public static final int[] ARRAY_4 = {};

	/**
	 * Six entries, five of which (all but 2130968853) also occur in ARRAY_1. The two arrays are
	 * still separate objects, so writing to one does not change the other.
	 */
	public static final int[] ARRAY_5 = { 2130968698, 2130968706, 2130968853, 2130969171,
			2130969766, 2130969921 };

	public static final int[] ARRAY_6 = { 2130969075, 2130969217 };

	/**
	 * Eight entries: one lower-band value first, then seven upper-band values. Ascending order
	 * puts them this way, and every array that mixes both bands lists its lower-band values first.
	 */
	public static final int[] ARRAY_7 = { 16842994, 2130968765, 2130968768, 2130969360, 2130969361,
			2130969508, 2130969683, 2130969704 };

	/**
	 * Holds the same six values, in the same order, as ARRAY_123. Each initializer creates its own
	 * array, so Arrays.equals on the two returns true while == returns false.
	 */
	public static final int[] ARRAY_8 = { 16843036, 16843156, 16843157, 16843158, 16843532,
			16843533 };

	/**
	 * 16843161, the second entry here, is also the first entry of ARRAY_10 and the only entry of
	 * ARRAY_124.
	 */
	public static final int[] ARRAY_9 = { 16842960, 16843161 };

	/**
	 * Four lower-band entries; the last three, 16843849 to 16843851, are consecutive.
	 */
	public static final int[] ARRAY_10 = { 16843161, 16843849, 16843850, 16843851 };

	/**
	 * Nine entries, three from the lower band and six from the upper. 2130969044 is the value
	 * ARRAY_46 holds alone, and it recurs in ARRAY_1, ARRAY_22, ARRAY_49 and several more.
	 */
	public static final int[] ARRAY_11 = { 16842964, 16843919, 16844096, 2130969044, 2130969076,
			2130969348, 2130969349, 2130969350, 2130969752 };

	/**
	 * Four entries in two consecutive pairs: 2130969743 and 2130969744, then 2130969748 and
	 * 2130969749.
	 */
	public static final int[] ARRAY_12 = { 2130969743, 2130969744, 2130969748, 2130969749 };

	/**
	 * Three consecutive values, 2130969343 to 2130969345.
	 */
	public static final int[] ARRAY_13 = { 2130969343, 2130969344, 2130969345 };

	/**
	 * Second empty array. The same length-0 rules apply as for ARRAY_4, and the two can be told
	 * apart only by identity, not by content.
	 */
	public static final int[] ARRAY_14 = {};

	/**
	 * One lower-band value followed by three upper-band values, the same shape as ARRAY_16.
	 */
	public static final int[] ARRAY_15 = { 16843033, 2130969732, 2130969904, 2130969905 };

	public static final int[] ARRAY_16 = { 16843074, 2130969900, 2130969901, 2130969902 };

	/**
	 * All seven entries are from the lower band; the middle four, 16843117 to 16843120, are
	 * consecutive.
	 */
	public static final int[] ARRAY_17 = { 16842804, 16843117, 16843118, 16843119, 16843120,
			16843666, 16843667 };

	/**
	 * 22 entries. It opens with 16842804, which also opens ARRAY_17, ARRAY_29 and several others.
	 * The last four values of ARRAY_130 all occur near the end of this array.
	 */
	public static final int[] ARRAY_18 = { 16842804, 2130968692, 2130968693, 2130968694, 2130968695,
			2130968696, 2130969012, 2130969013, 2130969014, 2130969015, 2130969017, 2130969018,
			2130969019, 2130969020, 2130969048, 2130969110, 2130969148, 2130969157, 2130969263,
			2130969352, 2130969815, 2130969874 };

	/**
	 * 127 entries, two from the lower band and 125 from the upper. Long stretches are consecutive,
	 * but gaps mean a value's position cannot be found by subtracting. For example, 2130968579 is
	 * at position 2 and 2130968591 at position 14. Because 2130968592 is absent, 2130968593 is at
	 * position 15, not 16.
	 */
	public static final int[] ARRAY_19 = { 16842839, 16842926, 2130968579, 2130968580, 2130968581,
			2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588,
			2130968589, 2130968590, 2130968591, 2130968593, 2130968594, 2130968595, 2130968596,
			2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603,
			2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610,
			2130968611, 2130968616, 2130968664, 2130968665, 2130968666, 2130968667, 2130968690,
			2130968737, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968770,
			2130968771, 2130968799, 2130968810, 2130968866, 2130968869, 2130968871, 2130968873,
			2130968874, 2130968875, 2130968876, 2130968896, 2130968898, 2130968909, 2130968938,
			2130968987, 2130968992, 2130968993, 2130969002, 2130969007, 2130969024, 2130969025,
			2130969040, 2130969041, 2130969043, 2130969185, 2130969205, 2130969356, 2130969357,
			2130969358, 2130969359, 2130969362, 2130969363, 2130969364, 2130969365, 2130969366,
			2130969367, 2130969368, 2130969369, 2130969370, 2130969542, 2130969543, 2130969544,
			2130969584, 2130969586, 2130969614, 2130969616, 2130969617, 2130969618, 2130969645,
			2130969651, 2130969653, 2130969654, 2130969720, 2130969721, 2130969778, 2130969839,
			2130969841, 2130969842, 2130969843, 2130969845, 2130969846, 2130969847, 2130969848,
			2130969862, 2130969863, 2130969925, 2130969926, 2130969928, 2130969929, 2130969967,
			2130969989, 2130969990, 2130969991, 2130969992, 2130969993, 2130969994, 2130969995,
			2130969996, 2130969997, 2130969998 };

	/**
	 * All 12 entries are from the upper band; the last two, 2130969965 and 2130969966, are
	 * consecutive.
	 */
	public static final int[] ARRAY_20 = { 2130968699, 2130968710, 2130968711, 2130968713,
			2130968714, 2130968715, 2130969187, 2130969188, 2130969427, 2130969519, 2130969965,
			2130969966 };

	/**
	 * One lower-band entry, 16843065, then eight upper-band values. The value 2130969937 also
	 * appears in ARRAY_118.
	 */
	public static final int[] ARRAY_21 = { 16843065, 2130969176, 2130969212, 2130969450, 2130969672,
			2130969674, 2130969937, 2130969940, 2130969945 };

	/**
	 * 17 entries, with a run of seven consecutive values from 2130969094 to 2130969100. Its values
	 * 2130969535, 2130969537 and 2130969538 also appear in ARRAY_24 and ARRAY_60.
	 */
	public static final int[] ARRAY_22 = { 2130968622, 2130968708, 2130969044, 2130969094,
			2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969180,
			2130969443, 2130969511, 2130969535, 2130969537, 2130969538, 2130969629 };

	public static final int[] ARRAY_23 = { 16843072, 2130968913, 2130969229 };

	/**
	 * 24 entries. The seven values of ARRAY_60 all appear here in the same order, from 2130969376
	 * to 2130969541. The two are still separate arrays, and an edit to one is not reflected in the
	 * other.
	 */
	public static final int[] ARRAY_24 = { 16843039, 16843040, 16843840, 2130968708, 2130968723,
			2130968724, 2130968725, 2130968726, 2130968727, 2130968729, 2130968730, 2130968731,
			2130968732, 2130969165, 2130969376, 2130969377, 2130969378, 2130969535, 2130969537,
			2130969538, 2130969541, 2130969658, 2130969666, 2130969671 };

	public static final int[] ARRAY_25 = { 2130968673 };

	public static final int[] ARRAY_26 = { 2130969613, 2130969669 };

	/**
	 * 13 entries, two lower-band ones first. Five of its upper-band values (2130968929,
	 * 2130968930, 2130968932, 2130968933 and 2130968935) also sit in ARRAY_116, which adds
	 * 2130968931 and 2130968934 between them.
	 */
	public static final int[] ARRAY_27 = { 16843071, 16843072, 2130968775, 2130968776, 2130968777,
			2130968779, 2130968780, 2130968781, 2130968929, 2130968930, 2130968932, 2130968933,
			2130968935 };

	public static final int[] ARRAY_28 = { 16843016, 2130968796, 2130968797, 2130968798 };

	/**
	 * 42 entries, seven from the lower band. The upper-band part is mostly short runs of
	 * consecutive values, such as 2130968815 to 2130968821 and 2130968846 to 2130968852.
	 */
	public static final int[] ARRAY_29 = { 16842804, 16842901, 16842904, 16842923, 16843039,
			16843087, 16843237, 2130968802, 2130968803, 2130968807, 2130968808, 2130968811,
			2130968812, 2130968813, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819,
			2130968820, 2130968821, 2130968826, 2130968827, 2130968828, 2130968830, 2130968846,
			2130968847, 2130968848, 2130968849, 2130968850, 2130968851, 2130968852, 2130969062,
			2130969177, 2130969191, 2130969196, 2130969631, 2130969658, 2130969666, 2130969679,
			2130969864, 2130969879 };

	/**
	 * Seven entries; its last two, 2130969655 and 2130969707, are also the last two of ARRAY_75.
	 */
	public static final int[] ARRAY_30 = { 2130968801, 2130968822, 2130968823, 2130968824,
			2130969655, 2130969705, 2130969707 };

	public static final int[] ARRAY_31 = { 2130969213, 2130969215, 2130969216 };

	public static final int[] ARRAY_32 = { 2130968842, 2130968845 };

	/**
	 * Its middle value, 2130969407, is also the only entry of ARRAY_107.
	 */
	public static final int[] ARRAY_33 = { 2130968843, 2130969407, 2130969656 };

	/**
	 * 24 entries, all from the upper band; 2130969078 to 2130969085 form a run of eight
	 * consecutive values.
	 */
	public static final int[] ARRAY_34 = { 2130968857, 2130968858, 2130968859, 2130968936,
			2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084,
			2130969085, 2130969093, 2130969159, 2130969431, 2130969639, 2130969641, 2130969753,
			2130969907, 2130969909, 2130969910, 2130969917, 2130969920, 2130969924 };

	public static final int[] ARRAY_35 = { 2130969273, 2130969274 };

	/**
	 * Five entries: three from the lower band, then two from the upper. Among the lower ones is
	 * 16843173, which also opens ARRAY_58 and appears in ARRAY_98.
	 */
	public static final int[] ARRAY_36 = { 16843173, 16843551, 16844359, 2130968674, 2130969259 };

	/**
	 * Four entries. Three of them, 16843015, 2130968762 and 2130968772, also appear in ARRAY_79,
	 * while 2130968773 does not.
	 */
	public static final int[] ARRAY_37 = { 16843015, 2130968762, 2130968772, 2130968773 };

	/**
	 * 124 entries: 27 from the lower band, then 97 from the upper. It contains every value from
	 * 2130969275 to 2130969320, a run of 46, and ARRAY_39 contains that run in full too. In the
	 * same span, ARRAY_41 lacks 2130969293 and 2130969316, and ARRAY_66 lacks 2130969309.
	 */
	public static final int[] ARRAY_38 = { 16842948, 16842960, 16842972, 16842996, 16842997,
			16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072,
			16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
			16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968678, 2130968681,
			2130968718, 2130968719, 2130968720, 2130968794, 2130968918, 2130968919, 2130969011,
			2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134,
			2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969142,
			2130969143, 2130969144, 2130969145, 2130969146, 2130969167, 2130969275, 2130969276,
			2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283,
			2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290,
			2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297,
			2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304,
			2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311,
			2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318,
			2130969319, 2130969320, 2130969322, 2130969323, 2130969327, 2130969328, 2130969329,
			2130969330, 2130969331, 2130969332, 2130969333, 2130969336, 2130969347, 2130969502,
			2130969503, 2130969550, 2130969576, 2130969582, 2130969608, 2130969609, 2130969610,
			2130969948, 2130969950, 2130969952, 2130969972 };

	/**
	 * 115 entries, 25 from the lower band. The lower-band part contains the run 16842965 to
	 * 16842969, and the array ends with 2130969341 and 2130969347.
	 */
	public static final int[] ARRAY_39 = { 16842948, 16842965, 16842966, 16842967, 16842968,
			16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001,
			16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701,
			16843702, 16843840, 16844091, 16844092, 2130968718, 2130968719, 2130968720, 2130968794,
			2130968834, 2130968835, 2130968836, 2130968837, 2130968838, 2130968915, 2130968918,
			2130968919, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133,
			2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140,
			2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969167, 2130969266,
			2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281,
			2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288,
			2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295,
			2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302,
			2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309,
			2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316,
			2130969317, 2130969318, 2130969319, 2130969320, 2130969322, 2130969323, 2130969327,
			2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969336,
			2130969341, 2130969347 };

	public static final int[] ARRAY_40 = { 2130968921, 2130969581 };

	/**
	 * 122 entries. Its first thirteen values match the opening of ARRAY_38, but it then inserts
	 * 16843189 and 16843190 before 16843551. This shifts every later matching value two places
	 * further along than in ARRAY_38.
	 */
	public static final int[] ARRAY_41 = { 16842948, 16842960, 16842972, 16842996, 16842997,
			16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072,
			16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
			16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
			2130968678, 2130968681, 2130968718, 2130968719, 2130968720, 2130968794, 2130968914,
			2130968918, 2130968919, 2130968985, 2130969011, 2130969128, 2130969129, 2130969130,
			2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137,
			2130969138, 2130969139, 2130969140, 2130969142, 2130969143, 2130969144, 2130969145,
			2130969146, 2130969167, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279,
			2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286,
			2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969294,
			2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301,
			2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308,
			2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315,
			2130969317, 2130969318, 2130969319, 2130969320, 2130969322, 2130969323, 2130969327,
			2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969336,
			2130969347, 2130969502, 2130969503, 2130969550, 2130969576, 2130969582, 2130969610,
			2130969950, 2130969952 };

	public static final int[] ARRAY_42 = { 2130969258, 2130969751 };

	/**
	 * Seven entries. It starts with 16842931, which is also the whole of ARRAY_2, followed by six
	 * upper-band values. These are the runs 2130969270 to 2130969272 and 2130969334 to 2130969335,
	 * with 2130969321 between them.
	 */
	public static final int[] ARRAY_43 = { 16842931, 2130969270, 2130969271, 2130969272, 2130969321,
			2130969334, 2130969335 };

	/**
	 * 11 entries. Every value from 2130968962 to 2130968971 is present except 2130968968, so
	 * position 7 holds 2130968969 rather than 2130968968.
	 */
	public static final int[] ARRAY_44 = { 2130968688, 2130968962, 2130968963, 2130968964,
			2130968965, 2130968966, 2130968967, 2130968969, 2130968970, 2130968971, 2130969447 };

	public static final int[] ARRAY_45 = { 2130968686, 2130968687, 2130968717, 2130968865,
			2130969016, 2130969164, 2130969719, 2130969885 };

	/**
	 * A single value that recurs in many other arrays, including ARRAY_1, ARRAY_11, ARRAY_22,
	 * ARRAY_47 and ARRAY_49.
	 */
	public static final int[] ARRAY_46 = { 2130969044 };

	public static final int[] ARRAY_47 = { 2130968856, 2130969044, 2130969086, 2130969087,
			2130969177, 2130969679, 2130969684 };

	/**
	 * Two consecutive values; ARRAY_50 holds only the first of them, 2130968721.
	 */
	public static final int[] ARRAY_48 = { 2130968721, 2130968722 };

	/**
	 * 17 entries, one from the lower band. Near its end is the pair 2130969658 and 2130969666 that
	 * ARRAY_83 holds, followed by 2130969679 and 2130969960.
	 */
	public static final int[] ARRAY_49 = { 16842766, 2130968708, 2130968709, 2130968736, 2130969044,
			2130969062, 2130969101, 2130969102, 2130969177, 2130969189, 2130969429, 2130969602,
			2130969631, 2130969658, 2130969666, 2130969679, 2130969960 };

	public static final int[] ARRAY_50 = { 2130968721 };

	public static final int[] ARRAY_51 = { 2130969246, 2130969353 };

	/**
	 * Seven consecutive values, so entry i equals 2130969149 + i for i from 0 to 6. For example,
	 * position 4 holds 2130969153.
	 */
	public static final int[] ARRAY_52 = { 2130969149, 2130969150, 2130969151, 2130969152,
			2130969153, 2130969154, 2130969155 };

	/**
	 * Ten entries split evenly: five from the lower band, then five from the upper.
	 */
	public static final int[] ARRAY_53 = { 16844082, 16844083, 16844095, 16844143, 16844144,
			2130969147, 2130969156, 2130969157, 2130969158, 2130969957 };

	public static final int[] ARRAY_54 = { 16843017, 16843264, 2130969161 };

	public static final int[] ARRAY_55 = { 16842755, 16842960, 16842961 };

	/**
	 * ARRAY_55 without its middle value 16842960. As a result, 16842961 sits at position 1 here
	 * but at position 2 in ARRAY_55.
	 */
	public static final int[] ARRAY_56 = { 16842755, 16842961 };

	/**
	 * All twelve entries are from the lower band, ending in the run 16844048 to 16844051.
	 */
	public static final int[] ARRAY_57 = { 16843165, 16843166, 16843169, 16843170, 16843171,
			16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };

	/**
	 * Two lower-band entries; 16843173 also appears in ARRAY_36 and ARRAY_98.
	 */
	public static final int[] ARRAY_58 = { 16843173, 16844052 };

	/**
	 * 14 upper-band entries, including the run 2130969206 to 2130969209.
	 */
	public static final int[] ARRAY_59 = { 2130968676, 2130968733, 2130968756, 2130968937,
			2130968959, 2130969206, 2130969207, 2130969208, 2130969209, 2130969533, 2130969633,
			2130969634, 2130969636, 2130969981 };

	/**
	 * All seven entries also appear, in the same order, inside ARRAY_24. ARRAY_100 shares two of
	 * them, 2130969535 and 2130969541.
	 */
	public static final int[] ARRAY_60 = { 2130969376, 2130969377, 2130969378, 2130969535,
			2130969537, 2130969538, 2130969541 };

	/**
	 * 19 entries: twelve from the lower band, starting with the run 16843551 to 16843560, then
	 * seven from the upper band.
	 */
	public static final int[] ARRAY_61 = { 16843551, 16843552, 16843553, 16843554, 16843555,
			16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968961,
			2130969163, 2130969502, 2130969504, 2130969948, 2130969950, 2130969952 };

	/**
	 * 21 entries. Its first 16 match ARRAY_64 entry for entry, and only the last five differ: here
	 * they are 2130969983 to 2130969987, in ARRAY_64 they are 2130969982 to 2130969986.
	 */
	public static final int[] ARRAY_62 = { 16843551, 16843554, 16843555, 16843556, 16843557,
			16843558, 16843559, 16843560, 16843770, 16843840, 2130968961, 2130969163, 2130969502,
			2130969504, 2130969950, 2130969952, 2130969983, 2130969984, 2130969985, 2130969986,
			2130969987 };

	/**
	 * 12 upper-band entries, with the run 2130969552 to 2130969555 in the middle.
	 */
	public static final int[] ARRAY_63 = { 2130968961, 2130969011, 2130969163, 2130969256,
			2130969504, 2130969550, 2130969552, 2130969553, 2130969554, 2130969555, 2130969708,
			2130969950 };

	/**
	 * Compared with ARRAY_62, each of its last five entries is one lower. For example, position 16
	 * holds 2130969982 here and 2130969983 there.
	 */
	public static final int[] ARRAY_64 = { 16843551, 16843554, 16843555, 16843556, 16843557,
			16843558, 16843559, 16843560, 16843770, 16843840, 2130968961, 2130969163, 2130969502,
			2130969504, 2130969950, 2130969952, 2130969982, 2130969983, 2130969984, 2130969985,
			2130969986 };

	/**
	 * 13 upper-band entries ending in two runs of three: 2130969954 to 2130969956 and 2130969969
	 * to 2130969971.
	 */
	public static final int[] ARRAY_65 = { 2130969163, 2130969504, 2130969505, 2130969506,
			2130969521, 2130969523, 2130969524, 2130969954, 2130969955, 2130969956, 2130969969,
			2130969970, 2130969971 };

	/**
	 * 76 entries, nine from the lower band. 2130969275 is at position 16, and within 2130969275 to
	 * 2130969320 only 2130969309 is absent. So 2130969310 sits at position 50, one earlier than an
	 * offset from 2130969275 would give.
	 */
	public static final int[] ARRAY_66 = { 16842948, 16842996, 16842997, 16842999, 16843000,
			16843001, 16843002, 16843701, 16843702, 2130968718, 2130968719, 2130968720, 2130968794,
			2130968918, 2130968919, 2130969167, 2130969275, 2130969276, 2130969277, 2130969278,
			2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285,
			2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292,
			2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299,
			2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306,
			2130969307, 2130969308, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314,
			2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969322,
			2130969323, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332,
			2130969333, 2130969336, 2130969347, 2130969428, 2130969433, 2130969449, 2130969453 };

	/**
	 * Nine entries: five from the lower band, with 16843046 to 16843048 consecutive, then four
	 * from the upper band.
	 */
	public static final int[] ARRAY_67 = { 16842927, 16842948, 16843046, 16843047, 16843048,
			2130968997, 2130969005, 2130969440, 2130969678 };

	/**
	 * Four lower-band entries, opening with 16842931 as ARRAY_2, ARRAY_43 and ARRAY_101 do.
	 */
	public static final int[] ARRAY_68 = { 16842931, 16842996, 16842997, 16843137 };

	public static final int[] ARRAY_69 = { 2130969210, 2130969214 };

	public static final int[] ARRAY_70 = { 16843436, 16843437 };

	/**
	 * Four consecutive values, 2130968700 to 2130968703.
	 */
	public static final int[] ARRAY_71 = { 2130968700, 2130968701, 2130968702, 2130968703 };

	/**
	 * Six consecutive values, 2130969379 to 2130969384.
	 */
	public static final int[] ARRAY_72 = { 2130969379, 2130969380, 2130969381, 2130969382,
			2130969383, 2130969384 };

	public static final int[] ARRAY_73 = { 16843296, 16843916, 2130969700, 2130969701, 2130969702,
			2130969703 };

	/**
	 * 22 entries. Six are from the lower band, including the run 16843191 to 16843194, which is
	 * also how ARRAY_77 opens.
	 */
	public static final int[] ARRAY_74 = { 16842964, 16843191, 16843192, 16843193, 16843194,
			16843237, 2130968708, 2130968709, 2130968947, 2130969044, 2130969190, 2130969192,
			2130969193, 2130969194, 2130969197, 2130969198, 2130969631, 2130969658, 2130969666,
			2130969754, 2130969755, 2130969923 };

	public static final int[] ARRAY_75 = { 16842766, 2130968800, 2130969655, 2130969707 };

	/**
	 * Ten entries; its last three, 2130969999 to 2130970001, are consecutive. 2130970001 is the
	 * largest value in any array here.
	 */
	public static final int[] ARRAY_76 = { 16843277, 2130968972, 2130968973, 2130968974, 2130968975,
			2130969518, 2130969615, 2130969999, 2130970000, 2130970001 };

	public static final int[] ARRAY_77 = { 16843191, 16843192, 16843193, 16843194, 2130969227,
			2130969239, 2130969240, 2130969247, 2130969248, 2130969252 };

	/**
	 * 13 entries, including the run 2130968804 to 2130968807 and the pairs 2130969658, 2130969666
	 * and 2130969754, 2130969755. That last pair also closes ARRAY_116.
	 */
	public static final int[] ARRAY_78 = { 16843237, 2130968778, 2130968802, 2130968804, 2130968805,
			2130968806, 2130968807, 2130969631, 2130969658, 2130969666, 2130969745, 2130969754,
			2130969755 };

	/**
	 * Eleven entries. It holds both values of ARRAY_82 and three of the four in ARRAY_37. Its last
	 * value, 2130969962, is also the only entry of ARRAY_127.
	 */
	public static final int[] ARRAY_79 = { 16843015, 2130968762, 2130968764, 2130968766, 2130968767,
			2130968772, 2130968793, 2130968809, 2130969065, 2130969072, 2130969962 };

	public static final int[] ARRAY_80 = { 2130969746, 2130969747 };

	public static final int[] ARRAY_81 = { 2130968998, 2130969003, 2130969004, 2130969006,
			2130969264 };

	public static final int[] ARRAY_82 = { 2130968772, 2130969962 };

	/**
	 * These two values also occur side by side in ARRAY_24, ARRAY_29, ARRAY_49, ARRAY_74,
	 * ARRAY_78, ARRAY_101, ARRAY_116, ARRAY_117, ARRAY_120 and ARRAY_132.
	 */
	public static final int[] ARRAY_83 = { 2130969658, 2130969666 };

	/**
	 * Six entries in two runs of three: 2130969888 to 2130969890 and 2130969941 to 2130969943.
	 */
	public static final int[] ARRAY_84 = { 2130969888, 2130969889, 2130969890, 2130969941,
			2130969942, 2130969943 };

	public static final int[] ARRAY_85 = { 16843958, 16844159, 2130969352 };

	/**
	 * Differs from ARRAY_85 only in its first entry, 16842804 instead of 16843958. Both keep
	 * 16844159 and 2130969352 at positions 1 and 2.
	 */
	public static final int[] ARRAY_86 = { 16842804, 16844159, 2130969352 };

	public static final int[] ARRAY_87 = { 2130968844, 2130969257 };

	public static final int[] ARRAY_88 = { 2130969372, 2130969374, 2130969511, 2130969763,
			2130969908 };

	/**
	 * Six lower-band entries. ARRAY_90 contains the first five of them but not the last, 16843232.
	 */
	public static final int[] ARRAY_89 = { 16842766, 16842960, 16843156, 16843230, 16843231,
			16843232 };

	/**
	 * 23 entries: 13 from the lower band, with 16843233 to 16843237 consecutive, then ten from the
	 * upper band.
	 */
	public static final int[] ARRAY_90 = { 16842754, 16842766, 16842960, 16843014, 16843156,
			16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375,
			2130968592, 2130968612, 2130968614, 2130968675, 2130968922, 2130969197, 2130969198,
			2130969520, 2130969673, 2130969931 };

	/**
	 * Nine entries: 16842926, then six consecutive lower-band values from 16843052 to 16843057,
	 * then two upper-band values.
	 */
	public static final int[] ARRAY_91 = { 16842926, 16843052, 16843053, 16843054, 16843055,
			16843056, 16843057, 2130969601, 2130969756 };

	/**
	 * Six consecutive values, 2130969456 to 2130969461.
	 */
	public static final int[] ARRAY_92 = { 2130969456, 2130969457, 2130969458, 2130969459,
			2130969460, 2130969461 };

	/**
	 * Ten upper-band entries; 2130969608 to 2130969610 are also found in ARRAY_38.
	 */
	public static final int[] ARRAY_93 = { 2130968678, 2130968681, 2130969011, 2130969501,
			2130969503, 2130969550, 2130969608, 2130969609, 2130969610, 2130969950 };

	public static final int[] ARRAY_94 = { 2130969522, 2130969525 };

	public static final int[] ARRAY_95 = { 2130968684, 2130968960, 2130969266, 2130969462,
			2130969502, 2130969680 };

	public static final int[] ARRAY_96 = { 2130968976, 2130969267 };

	/**
	 * Three consecutive values, 2130969812 to 2130969814.
	 */
	public static final int[] ARRAY_97 = { 2130969812, 2130969813, 2130969814 };

	public static final int[] ARRAY_98 = { 16843093, 16843097, 16843173, 2130969375, 2130969658 };

	/**
	 * 14 upper-band entries; 2130969252 here also appears in ARRAY_77 and ARRAY_101.
	 */
	public static final int[] ARRAY_99 = { 2130968708, 2130969044, 2130969225, 2130969226,
			2130969231, 2130969232, 2130969236, 2130969237, 2130969238, 2130969250, 2130969251,
			2130969252, 2130969262, 2130969442 };

	public static final int[] ARRAY_100 = { 2130969170, 2130969234, 2130969444, 2130969535,
			2130969541 };

	/**
	 * 35 entries, four from the lower band. It includes 2130969241 to 2130969245 and 2130969757 to
	 * 2130969760 as unbroken runs. It shares many values with ARRAY_99, for example 2130969231 and
	 * 2130969232.
	 */
	public static final int[] ARRAY_101 = { 16842931, 16842964, 16842973, 16843039, 2130968740,
			2130969003, 2130969004, 2130969022, 2130969044, 2130969170, 2130969226, 2130969228,
			2130969230, 2130969231, 2130969232, 2130969233, 2130969238, 2130969239, 2130969240,
			2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969249, 2130969252,
			2130969253, 2130969442, 2130969658, 2130969666, 2130969757, 2130969758, 2130969759,
			2130969760, 2130969932 };

	public static final int[] ARRAY_102 = { 2130968841, 2130969811 };

	/**
	 * 19 upper-band entries ending in the runs 2130969727 to 2130969731 and 2130969933 to
	 * 2130969935.
	 */
	public static final int[] ARRAY_103 = { 2130968689, 2130969008, 2130969009, 2130969010,
			2130969351, 2130969424, 2130969432, 2130969507, 2130969516, 2130969527, 2130969632,
			2130969727, 2130969728, 2130969729, 2130969730, 2130969731, 2130969933, 2130969934,
			2130969935 };

	public static final int[] ARRAY_104 = { 16843126, 16843465, 2130969532 };

	public static final int[] ARRAY_105 = { 2130969742 };

	public static final int[] ARRAY_106 = { 16842972, 16843551, 2130969309, 2130969502, 2130969972 };

	public static final int[] ARRAY_107 = { 2130969407 };

	public static final int[] ARRAY_108 = { 2130969451, 2130969964 };

	public static final int[] ARRAY_109 = { 2130969534, 2130969540 };

	/**
	 * Twelve entries: three from the lower band, then the run 2130969103 to 2130969107 and four
	 * more upper-band values.
	 */
	public static final int[] ARRAY_110 = { 16842948, 16842987, 16842993, 2130969103, 2130969104,
			2130969105, 2130969106, 2130969107, 2130969268, 2130969630, 2130969718, 2130969733 };

	public static final int[] ARRAY_111 = { 2130969219 };

	public static final int[] ARRAY_112 = { 2130968728 };

	public static final int[] ARRAY_113 = { 16842804, 16843087, 16843088, 2130968977, 2130968979,
			2130969044, 2130969160, 2130969178, 2130969511, 2130969754, 2130969755, 2130969906 };

	/**
	 * 27 entries, seven from the lower band. 2130969642 to 2130969644 is its only run of three in
	 * the upper band.
	 */
	public static final int[] ARRAY_114 = { 16842804, 16842970, 16843039, 16843087, 16843088,
			16843296, 16843364, 2130968679, 2130968680, 2130968691, 2130968846, 2130968912,
			2130968978, 2130969166, 2130969170, 2130969178, 2130969200, 2130969265, 2130969611,
			2130969612, 2130969642, 2130969643, 2130969644, 2130969761, 2130969770, 2130969961,
			2130969973 };

	/**
	 * Ten entries covering 2130968942 to 2130968952 with 2130968947 absent, so position 5 holds
	 * 2130968948. The missing value appears in ARRAY_74.
	 */
	public static final int[] ARRAY_115 = { 2130968942, 2130968943, 2130968944, 2130968945,
			2130968946, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952 };

	/**
	 * Eleven entries; its first seven, 2130968929 to 2130968935, are consecutive.
	 */
	public static final int[] ARRAY_116 = { 2130968929, 2130968930, 2130968931, 2130968932,
			2130968933, 2130968934, 2130968935, 2130969658, 2130969666, 2130969754, 2130969755 };

	public static final int[] ARRAY_117 = { 16843039, 16843040, 16843840, 2130968708, 2130968723,
			2130968940, 2130969658, 2130969666 };

	/**
	 * 23 entries, five from the lower band. The upper part includes the runs 2130969891 to
	 * 2130969893 and 2130969897 to 2130969899.
	 */
	public static final int[] ARRAY_118 = { 16842766, 16842788, 16843078, 16843486, 16843487,
			2130969168, 2130969169, 2130969260, 2130969261, 2130969452, 2130969886, 2130969887,
			2130969891, 2130969892, 2130969893, 2130969897, 2130969898, 2130969899, 2130969903,
			2130969937, 2130969938, 2130969939, 2130969944 };

	public static final int[] ARRAY_119 = { 2130969715, 2130969716, 2130969717 };

	public static final int[] ARRAY_120 = { 16843039, 2130968613, 2130968682, 2130968704,
			2130968708, 2130968709, 2130969044, 2130969425, 2130969658, 2130969666 };

	/**
	 * Five entries. The last, 2130969585, also occurs in ARRAY_1 and ARRAY_134.
	 */
	public static final int[] ARRAY_121 = { 16842930, 16843126, 16843131, 16843362, 2130969585 };

	public static final int[] ARRAY_122 = { 16842960, 2130968920 };

	/**
	 * The same six values as ARRAY_8, held in a separate array object.
	 */
	public static final int[] ARRAY_123 = { 16843036, 16843156, 16843157, 16843158, 16843532,
			16843533 };

	public static final int[] ARRAY_124 = { 16843161 };

	public static final int[] ARRAY_125 = { 2130968980 };

	/**
	 * 14 entries, three from the lower band; 2130969894 to 2130969896 form a run.
	 */
	public static final int[] ARRAY_126 = { 16843044, 16843045, 16843074, 2130969682, 2130969726,
			2130969774, 2130969775, 2130969779, 2130969894, 2130969895, 2130969896, 2130969936,
			2130969946, 2130969947 };

	public static final int[] ARRAY_127 = { 2130969962 };

	public static final int[] ARRAY_128 = { 16842754, 16842994, 16843087 };

	/**
	 * 27 entries covering 2130969782 to 2130969810, with 2130969804 and 2130969807 absent. The
	 * first 22 positions hold 2130969782 + i, and after that the gaps shift the rest. For example,
	 * position 22 holds 2130969805.
	 */
	public static final int[] ARRAY_129 = { 2130969782, 2130969783, 2130969784, 2130969785,
			2130969786, 2130969787, 2130969788, 2130969789, 2130969790, 2130969791, 2130969792,
			2130969793, 2130969794, 2130969795, 2130969796, 2130969797, 2130969798, 2130969799,
			2130969800, 2130969801, 2130969802, 2130969803, 2130969805, 2130969806, 2130969808,
			2130969809, 2130969810 };

	/**
	 * 16 entries, twelve from the lower band. Its last four upper-band values all appear in
	 * ARRAY_18 as well.
	 */
	public static final int[] ARRAY_130 = { 16842901, 16842902, 16842903, 16842904, 16842906,
			16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969148,
			2130969157, 2130969815, 2130969874 };

	public static final int[] ARRAY_131 = { 2130969869 };

	/**
	 * 72 entries, seven from the lower band. The upper part is a series of short consecutive runs,
	 * such as 2130968745 to 2130968755 (eleven values) and 2130969052 to 2130969059 (eight
	 * values).
	 */
	public static final int[] ARRAY_132 = { 16842766, 16842906, 16843039, 16843071, 16843088,
			16843095, 16843098, 2130968745, 2130968746, 2130968747, 2130968748, 2130968749,
			2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968953,
			2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130969052, 2130969053,
			2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969066,
			2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969073, 2130969074,
			2130969077, 2130969172, 2130969173, 2130969174, 2130969175, 2130969181, 2130969182,
			2130969183, 2130969184, 2130969545, 2130969546, 2130969547, 2130969548, 2130969549,
			2130969578, 2130969579, 2130969580, 2130969598, 2130969599, 2130969600, 2130969658,
			2130969666, 2130969735, 2130969736, 2130969737, 2130969738, 2130969739, 2130969740,
			2130969741, 2130969767, 2130969768, 2130969769 };

	public static final int[] ARRAY_133 = { 16842804, 2130969060, 2130969061 };

	/**
	 * 30 entries. 2130968923 to 2130968928 here match six consecutive entries of ARRAY_1, and
	 * 2130969911 to 2130969916 form a further run of six.
	 */
	public static final int[] ARRAY_134 = { 16842927, 16843072, 2130968763, 2130968854, 2130968855,
			2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130969371,
			2130969373, 2130969426, 2130969442, 2130969509, 2130969510, 2130969585, 2130969762,
			2130969764, 2130969765, 2130969907, 2130969911, 2130969912, 2130969913, 2130969914,
			2130969915, 2130969916, 2130969918, 2130969919 };

	/**
	 * Eight entries: seven from the lower band, then 2130968708 last.
	 */
	public static final int[] ARRAY_135 = { 16842804, 16842904, 16842965, 16842998, 16843071,
			16843072, 16843087, 2130968708 };

	/**
	 * 12 entries: the lower-band run 16843552 to 16843560, then 16843770 and 16843840, then
	 * 2130969948.
	 */
	public static final int[] ARRAY_136 = { 16843552, 16843553, 16843554, 16843555, 16843556,
			16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969948 };

	/**
	 * Eleven entries, opening with 16842960, which also opens ARRAY_122 and ARRAY_142.
	 */
	public static final int[] ARRAY_137 = { 16842960, 2130968697, 2130968916, 2130968917,
			2130969027, 2130969267, 2130969499, 2130969550, 2130969734, 2130969949, 2130969951 };

	public static final int[] ARRAY_138 = { 2130968920, 2130969625, 2130969626, 2130969627,
			2130969628 };

	/**
	 * Five entries. Its first, 16842752, is the smallest value in any array here.
	 */
	public static final int[] ARRAY_139 = { 16842752, 16842970, 2130969536, 2130969539, 2130969884 };

	public static final int[] ARRAY_140 = { 16842964, 2130968708, 2130968709 };

	/**
	 * A single value, 16842948, which also opens ARRAY_38, ARRAY_39, ARRAY_41 and ARRAY_66, among
	 * others.
	 */
	public static final int[] ARRAY_141 = { 16842948 };

	/**
	 * Three lower-band entries; the last two, 16842994 and 16842995, are consecutive. 16842994
	 * also opens ARRAY_7.
	 */
	public static final int[] ARRAY_142 = { 16842960, 16842994, 16842995 };
}
