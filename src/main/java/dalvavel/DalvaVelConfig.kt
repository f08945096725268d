/*
 * Makes the local config type a subtype of the shared config contract without adding any members.
 */
package dalvavel

interface DalvaVelConfig : ads.config2.DalvaVelConfig
