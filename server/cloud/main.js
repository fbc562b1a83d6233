// Shop.types is an array; the app asks whereEqualTo("types", t), which on MongoDB
// matches arrays holding t. The PostgreSQL adapter can't, so ask for $all: [t].
Parse.Cloud.beforeFind('Shop', (req) => {
  const t = req.query.toJSON().where.types;
  if (typeof t === 'string') {
    req.query.containsAll('types', [t]);
  }
});
